/*
 * Shows `DatePrice` entries as ticket cells with a formatted date and a ¥ price, except the cell
 * at adapter position 7, which shows the "more" view instead.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.DatePrice;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TicketAdapter extends BaseQuickAdapter<DatePrice,BaseViewHolder> {

    public TicketAdapter(List<DatePrice> data){
        super(R.layout.item_ticket,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatePrice item) {
        // Position 7 is the eighth cell, and its own date and price are not displayed. Both
        // branches set both visibilities so that a recycled holder does not keep the other state.
        if (helper.getAdapterPosition()==7){
            helper.setVisible(R.id.ll_content,false)
                  .setVisible(R.id.ll_more,true);
        }else {
            helper.setVisible(R.id.ll_content,true)
                  .setVisible(R.id.ll_more,false)
                  .setText(R.id.tv_date, TimeUtils.serverToClientTime9(item.getDate()))
                  .setText(R.id.tv_price,"¥"+item.getPrice());
        }
    }
}
