/*
 * Creates a `item_same_way_man` row for each `SameWayMan` item but binds no fields, so every row
 * shows the layout as inflated.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.SameWayMan;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SameWayManAdapter extends BaseQuickAdapter<SameWayMan,BaseViewHolder> {

    public SameWayManAdapter(List<SameWayMan> data){
        super(R.layout.item_same_way_man,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SameWayMan item) {

    }

}
