/*
 * Binds each `MyAssessmentInfo` row to a fixed label, its departure time, its price after a ¥
 * sign, and its start and end joined by "--".
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.pinche.MyAssessmentInfo;
import com.telvalia.atragedy.util.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyFellowAssessmentAdapter extends BaseQuickAdapter<MyAssessmentInfo,BaseViewHolder> {

    public MyFellowAssessmentAdapter(List<MyAssessmentInfo> data){
        super(R.layout.item_my_fellow_assessment,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAssessmentInfo item) {
        // `getDepart()` holds seconds; multiplying by 1000 gives milliseconds, and non-numeric
        // text throws.
        long stapm = Long.parseLong(item.getDepart())*1000;
        // The time is formatted, parsed and re-formatted with the same "yyyy-MM-dd HH:mm" pattern,
        // so it shows to the minute.
        helper
                .setText(R.id.tv2,"拼车")
                .setText(R.id.tv3, DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(stapm),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm"))
                .setText(R.id.tv4, "¥"+item.getHismoney())
                .setText(R.id.tv1, item.getStarts() + "--" + item.getEnders());
    }
}
