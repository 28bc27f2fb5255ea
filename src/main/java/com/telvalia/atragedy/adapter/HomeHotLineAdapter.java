/*
 * Binds home-page hot routes (HotLine) to item_hot_line_home rows with start, destination and
 * fare. A hot icon shows only when the type is "1".
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.HotLine;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 主页热门路线
 */

public class HomeHotLineAdapter extends BaseQuickAdapter<HotLine, BaseViewHolder> {

    public HomeHotLineAdapter(List<HotLine> data) {
        super(R.layout.item_hot_line_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotLine item) {
        helper.setText(R.id.tv_start, item.getStarting_point_name())
                .setText(R.id.tv_stop, item.getDestination_name())
                .setText(R.id.tv_price, "¥"+item.getFare());
        // Both branches set visibility because rows are reused; equals is called on the type, so a
        // null type throws.
        if(item.getType().equals("1")){
            helper.setVisible(R.id.is_show_hot_iv,true);
        }else{
            helper.setVisible(R.id.is_show_hot_iv,false);
        }
    }
}
