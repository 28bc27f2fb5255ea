/*
 * Renders finished trips. Type "1" is labelled 包车 and any other type 拼车, followed by the formatted
 * departure time, the total prefixed with ¥, and the route as start－destination.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Trip;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompletAdapter extends BaseQuickAdapter<Trip, BaseViewHolder> {


    public CompletAdapter(List<Trip> data) {
        super(R.layout.item_completed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Trip item) {


        helper.setText(R.id.tv2, "1".equals(item.getType()) ? "包车" : "拼车")
                .setText(R.id.tv3, TimeUtils.serverToClientTime4(item.getDeparture_time()))
                .setText(R.id.tv4, "¥" + item.getTotal())
                .setText(R.id.tv1, item.getStarting_point_name() + "－" + item.getDestination_name());
        if ("5".equals(item.getStatus())) {
            helper.setVisible(R.id.tv5, true)
                    .setVisible(R.id.tv6, false);
            // Inside status "5", tv5 is visible and clickable only while is_comment is "0". Any
            // other status hides tv5 and shows tv6 instead.
            if ("0".equals(item.getIs_comment())) {
                helper.addOnClickListener(R.id.tv5);
                helper.setVisible(R.id.tv5, true);
            } else {
                helper.setVisible(R.id.tv5, false);
            }
        } else {
            helper.setVisible(R.id.tv5, false)
                    .setVisible(R.id.tv6, true);
        }

    }


}
