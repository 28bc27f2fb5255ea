/*
 * Binds finished carpool orders (OrderInfo) to item_completed rows: route, departure time, amount
 * and an action area. Only orders with status "7" show tv5, and only when their vote is "0"; any
 * other status shows tv6 instead.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
import com.telvalia.atragedy.util.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 已完成adapter
 */

public class FellowToBeAssignedListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder>{

    public FellowToBeAssignedListAdapter(List<OrderInfo> data) {
        super(R.layout.item_completed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        // depart holds seconds, so it is scaled to milliseconds before formatting.
        long stapm = Long.parseLong(item.getDepart()) * 1000;
        // A status that is not a number throws here and stops the row from binding.
        int status = Integer.parseInt(item.getStatus());
        String money = item.getHismoney();
        // Status 9 shows the refund amount in place of hismoney.
        if(status == 9 ){
            money = item.getRefund();
        }
        helper.setText(R.id.tv2, "拼车")
                .setText(R.id.tv3, DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(stapm), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv4, "¥" + money)
                .setText(R.id.tv1, item.getStarts() + "-" + item.getEnders());
        if("7".equals(item.getStatus())){
            helper.setVisible(R.id.tv5, true).setVisible(R.id.tv6, false);
            if("0".equals(item.getVote())){
                // Taps on tv5 reach the adapter's child click listener.
                helper.addOnClickListener(R.id.tv5);
            }else{
                helper.setVisible(R.id.tv5, false);
            }
        }else{
            helper.setVisible(R.id.tv5, false).setVisible(R.id.tv6, true);
        }
    }
}
