/*
 * Shows each `Person` as a single line of name and phone number separated by two spaces.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Person;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NameAdapter extends BaseQuickAdapter<Person,BaseViewHolder> {
    public NameAdapter(List<Person> data){
        super(R.layout.item_name,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Person item) {
        // String concatenation prints a null name or phone as "null".
        helper.setText(R.id.tv,item.getName()+"  "+item.getTel());
    }
}
