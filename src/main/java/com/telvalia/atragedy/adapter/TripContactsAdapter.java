/*
 * Binds each `Contacts` entry to `item_contents`, putting the username, phone and identity card
 * number into `tv3`, `tv4` and `tv5`.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Contacts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TripContactsAdapter extends BaseQuickAdapter<Contacts,BaseViewHolder> {

    public TripContactsAdapter(List<Contacts> data){
        super(R.layout.item_contents,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contacts item) {
        helper.setText(R.id.tv3,item.getUsername());
        helper.setText(R.id.tv4,item.getPhone());
        // The identity card value is shown exactly as `getIdentity_card()` returns it.
        helper.setText(R.id.tv5,item.getIdentity_card());
    }
}
