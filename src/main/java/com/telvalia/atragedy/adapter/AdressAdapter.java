/*
 * Binds map point-of-interest search results to item_address rows, showing each point's name on
 * the first line and its address on the second.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AdressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {


    public AdressAdapter(List<PoiInfo> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {


        helper.setText(R.id.tv_address, item.name);
        helper.setText(R.id.tv_address2, item.address);

    }


}
