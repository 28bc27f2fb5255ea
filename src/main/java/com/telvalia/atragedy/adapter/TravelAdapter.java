package com.telvalia.atragedy.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Travel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The tours of the 旅游 tab, one per row: picture, title, description, where it starts and its
 * price.
 */
public class TravelAdapter extends BaseQuickAdapter<Travel, BaseViewHolder> {

    /**
     * One item_travel row per tour, in list order.
     */
    public TravelAdapter(List<Travel> data) {
        super(R.layout.item_travel, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Travel item) {
        // String concatenation turns a null name or price into "null出发" or "¥null" rather than
        // leaving the text empty.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getDescription())
                .setText(R.id.tv_address, item.getStarting_point_name() + "出发")
                .setText(R.id.tv_price, "¥" + item.getPrice());
        // The list picture is the tour's image, or its photo when it has none.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(item.getImage()) ? item.getPhoto() : item.getImage())
                .crossFade()
                .into((ImageView) helper.getView(R.id.iv_image));
    }
}
