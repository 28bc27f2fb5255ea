/*
 * Binds shuttle orders (ShuttleOrder) to item_my_bus rows. Route, times, plate, prices and refund
 * time are always filled in. The type then picks which controls show: "1" gives cancel and call,
 * "2" gives call only, and any other type shows the refund block and the original price.
 */
package com.telvalia.atragedy.adapter;

import android.graphics.Color;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.ShuttleOrder;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyBusAdapter extends BaseQuickAdapter<ShuttleOrder, BaseViewHolder> {
    public MyBusAdapter(List<ShuttleOrder> data) {
        super(R.layout.item_my_bus, data);
    }

    /**
     * All texts are set before the type branch, so each row carries every value and only
     * visibility and labels depend on the type.
     */
    @Override
    protected void convert(BaseViewHolder helper, ShuttleOrder item) {
        helper.setText(R.id.tv_start, item.getStart_large_place_name()+"（"+item.getStart_site_time()+")")
                .setText(R.id.tv_start1, item.getStart_site_name())
                .setText(R.id.tv_stop, item.getEnd_large_place_name()+"（"+item.getEnd_site_time()+")")
                .setText(R.id.tv_stop1, item.getEnd_site_name())
                .setText(R.id.tv_time, TimeUtils.serverToClientTime3(item.getStart_date())+" "+item.getStart_time())
                .setText(R.id.tv_chepai, item.getLicense_plate())
                .setText(R.id.tv_price, "¥"+item.getRet_total())
                .setText(R.id.tv_left2, "¥"+item.getTotal())
                .setText(R.id.tv_tuikuan, TimeUtils.serverToClientTime4(item.getUtime()));


        // Type "1" hides the refund block, shows cancel and call, colours the total red and labels
        // it "总计：". Taps on both buttons reach the child click listener.
        if("1".equals(item.getType())){
            helper.setVisible(R.id.rl_tuikuan,false)
                    .setVisible(R.id.tv_cancer,true)
                    .setVisible(R.id.tv_call,true)
                    .setVisible(R.id.tv_sum,false)
                    .setVisible(R.id.tv_price,false)
                    .setTextColor(R.id.tv_left2, Color.parseColor("#EF0000"))
                    .setText(R.id.tv_left1,"总计：")
                    .addOnClickListener(R.id.tv_cancer)
                    .addOnClickListener(R.id.tv_call);

        }else if("2".equals(item.getType())){
            // Type "2" shows only the call button and registers only its click; the total is shown
            // the same way as for type "1".
            helper.setVisible(R.id.rl_tuikuan,false)
                    .setVisible(R.id.tv_cancer,false)
                    .setVisible(R.id.tv_sum,false)
                    .setVisible(R.id.tv_call,true)
                    .setVisible(R.id.tv_price,false)
                    .setTextColor(R.id.tv_left2, Color.parseColor("#EF0000"))
                    .setText(R.id.tv_left1,"总计：")
                    .addOnClickListener(R.id.tv_call);


        }else{
            // 显示退款信息和原价
            helper.setVisible(R.id.rl_tuikuan,true)
                    .setVisible(R.id.tv_cancer,false)
                    .setVisible(R.id.tv_sum,true)
                    .setVisible(R.id.tv_call,false)
                    .setVisible(R.id.tv_price,true)
                    .setTextColor(R.id.tv_left2, Color.parseColor("#222222"))
                    .setText(R.id.tv_left1,"原价：");
        }
    }
}
