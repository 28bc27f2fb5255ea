/*
 * Shows each Image of a list as a thumbnail: BaseQuickAdapter inflates item_pic for each row, and
 * convert loads getImages() into iv_pic with Glide and a cross-fade.
 */
package com.telvalia.atragedy.adapter;

import android.widget.ImageView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Image;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The pictures of a tour, shown as a grid of thumbnails.
 */
public class PicAdapter extends BaseQuickAdapter<Image, BaseViewHolder> {

    public PicAdapter(List<Image> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Image item) {
        // Glide.with uses the adapter's context, so each load follows that context's lifecycle.
        Glide.with(mContext)
                .load(item.getImages())
                .crossFade()
                .into((ImageView) helper.getView(R.id.iv_pic));
    }
}
