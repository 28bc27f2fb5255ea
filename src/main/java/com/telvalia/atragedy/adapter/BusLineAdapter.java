/*
 * Draws one row per station of a bus line. Each row shows the place name with its start time
 * formatted by TimeUtils, the site name, a check box that mirrors the station's check flag, and an
 * icon with two segment views, v1 and v2, whose colors depend on the station's role.
 */
package com.telvalia.atragedy.adapter;

import android.graphics.Color;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Station;
import com.telvalia.atragedy.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BusLineAdapter extends BaseQuickAdapter<Station, BaseViewHolder> {


    public BusLineAdapter(List<Station> data) {
        super(R.layout.item_bus_line, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Station item) {


        helper.setText(R.id.tv_start, item.getLarge_place_name() + " (" + TimeUtils.serverToClientTime6(item.getStart_time()) + ")")
                .setText(R.id.tv_station, item.getSite_name());

        // Both branches set the box explicitly because rows are recycled, and a reused row would
        // otherwise keep the previous station's state.
        if (item.ischeck()) {
            helper.setChecked(R.id.cb_check, true);
        } else {
            helper.setChecked(R.id.cb_check, false);
        }
        // Roles are tested in order: start, then end, then type "1", then everything else. A
        // station flagged as both start and end gets the start look, with v1 white and v2 grey; an
        // end station reverses the two colors.
        if ("1".equals(item.getIs_start())) {
            helper.setBackgroundColor(R.id.v1, Color.parseColor("#ffffff"))
                    .setBackgroundColor(R.id.v2, Color.parseColor("#c4c4c4"))
                    .setImageResource(R.id.iv_dian, R.mipmap.icon_detail_starting_point);

        } else if ("1".equals(item.getIs_end())) {
            helper.setBackgroundColor(R.id.v1, Color.parseColor("#c4c4c4"))
                    .setBackgroundColor(R.id.v2, Color.parseColor("#ffffff"))
                    .setImageResource(R.id.iv_dian, R.mipmap.icon_detail_station_61);
        } else if ("1".equals(item.getType())) {
            helper.setBackgroundColor(R.id.v1, Color.parseColor("#c4c4c4"))
                    .setBackgroundColor(R.id.v2, Color.parseColor("#c4c4c4"))
                    .setImageResource(R.id.iv_dian, R.mipmap.icon_detail_station);
        } else {
            helper.setBackgroundColor(R.id.v1, Color.parseColor("#c4c4c4"))
                    .setBackgroundColor(R.id.v2, Color.parseColor("#c4c4c4"))
                    .setImageResource(R.id.iv_dian, R.mipmap.icon_detail_station_77);
        }

    }


}
