/*
 * Binds hot routes (HotLine) to item_hot_line rows: start time, start, destination and fare with a
 * ¥ sign.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.HotLine;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 热门路线adapter
 */

public class HotLineAdapter extends BaseQuickAdapter<HotLine, BaseViewHolder> {

    public HotLineAdapter(List<HotLine> data){
        super(R.layout.item_hot_line, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotLine item) {
        // The server's start time is turned into display text by TimeUtils.serverToClientTime6
        // before it is shown.
        helper.setText(R.id.tv_time, TimeUtils.serverToClientTime6(item.getStart_time()))
                .setText(R.id.tv_start, item.getStarting_point_name())
                .setText(R.id.tv_stop, item.getDestination_name())
                .setText(R.id.tv_price, "¥" + item.getFare());
    }
}
