/*
 * Lists passengers with their name, phone and card fields. It registers tv_delete as a child click
 * view so that the host's item-child click listener receives taps on it.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Person;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BusOrderAdapter extends BaseQuickAdapter<Person, BaseViewHolder> {


    public BusOrderAdapter(List<Person> data) {
        super(R.layout.item_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Person item) {


        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_tel, item.getTel())
                .setText(R.id.tv_card, item.getCard())
                .addOnClickListener(R.id.tv_delete);
    }


}
