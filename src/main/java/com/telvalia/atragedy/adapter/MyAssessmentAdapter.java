/*
 * Binds assessment records (Assessment) to item_my_assessment rows with a service label, departure
 * time, total and route.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Assessment;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的评估adapter
 */

public class MyAssessmentAdapter extends BaseQuickAdapter<Assessment, BaseViewHolder> {

   public MyAssessmentAdapter (List<Assessment> data) {
        super(R.layout.item_my_assessment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Assessment item) {
        // Type "1" shows 包车 and "2" shows 班车; any other value, null included, shows 拼车.
        helper.setText(R.id.tv2, "1".equals(item.getType()) ? "包车" : "2".equals(item.getType()) ? "班车" : "拼车")
                .setText(R.id.tv3, TimeUtils.serverToClientTime2(item.getDeparture_time()))
                .setText(R.id.tv4, "¥" + item.getTotal())
                .setText(R.id.tv1, item.getStarting_point_name() + "——" + item.getDestination_name());
    }
}
