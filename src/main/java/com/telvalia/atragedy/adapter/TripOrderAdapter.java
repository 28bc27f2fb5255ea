/*
 * Binds each `TripOrder` to `item_trip_order`: destination, starting point, converted start date,
 * head count and total price.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.TripOrder;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TripOrderAdapter extends BaseQuickAdapter<TripOrder,BaseViewHolder> {

    public TripOrderAdapter(List<TripOrder> data){
        super(R.layout.item_trip_order,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TripOrder item) {
        // The destination goes into `tv3`, ahead of the starting point in `tv4`.
        helper.setText(R.id.tv3,item.getDestination_name());
        helper.setText(R.id.tv4,item.getStarting_point_name());
        // The server's start-date value is converted for display by
        // `TimeUtils.serverToClientTime3`.
        helper.setText(R.id.tv5, TimeUtils.serverToClientTime3(item.getStart_date()));
        // Appends "人" (person) to the number, so 3 shows as "3人".
        helper.setText(R.id.tv6,item.getNumber()+"人");
        // String concatenation shows a null total as "¥null".
        helper.setText(R.id.tv7,"¥"+item.getTotal());
    }
}
