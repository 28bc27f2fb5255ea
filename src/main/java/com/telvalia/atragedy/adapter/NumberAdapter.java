/*
 * Lists `HotLine` entries with one place name per row, chosen by the entry's type.
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.HotLine;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NumberAdapter extends BaseQuickAdapter<HotLine,BaseViewHolder> {
    public NumberAdapter(List<HotLine> data){
        super(R.layout.item_number,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotLine item) {
        // Type "1" shows the starting point; any other value, null included, shows the
        // destination, and calling equals on the literal avoids a null dereference.
        if ("1".equals(item.getType())){
            helper.setText(R.id.tv_number,item.getStarting_point_name());
        }else {
            helper.setText(R.id.tv_number,item.getDestination_name());
        }
    }
}
