/*
 * Binds requested routes (Line) to item_line rows with start, destination and how many people
 * asked for the route to open. The button's label and background follow the status.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Line;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 线路adapter
 */

public class LineAdapter extends BaseQuickAdapter<Line, BaseViewHolder> {
    public LineAdapter(List<Line> data) {
        super(R.layout.item_line, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Line item) {
        helper.setText(R.id.tv_start, item.getStarting_point_name())
                .setText(R.id.tv_stop, item.getDestination_name())
                .setText(R.id.tv_number, item.getNumber() + "人求开通");
        // Status "0" shows "同求" on blue; any other status, null included, shows "取消" on yellow.
        if ("0".equals(item.getStatus())) {
            helper.setText(R.id.tv_please, "同求")
                    .setBackgroundRes(R.id.tv_please, R.drawable.shap_blue_5dp);
        }else{
            helper.setText(R.id.tv_please, "取消")
                    .setBackgroundRes(R.id.tv_please, R.drawable.shap_yellow_5dp);
        }
        // Registered on every row, so button taps reach the adapter's child click listener in
        // either state.
        helper.addOnClickListener(R.id.tv_please);
    }
}
