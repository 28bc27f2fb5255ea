/*
 * Lists saved contacts by name and phone, registering both the delete and edit views as child
 * click targets for the host's item-child click listener.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Contacts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<Contacts, BaseViewHolder> {


    public ContactsAdapter(List<Contacts> data) {
        super(R.layout.item_contacts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contacts item) {


        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_tel, item.getPhone())
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_edit);
    }


}
