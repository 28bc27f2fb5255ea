/*
 * Lists carpool lines to choose from, one RoadLineReuslt per row shown as "start — end", with a
 * check mark on rows whose isShow is true. It starts without a list until the caller passes one to
 * setList, and a row tap reaches the base class listener with that row's layout position.
 */
package com.telvalia.atragedy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.base.BaseRecyclerViewAdapter;
import com.telvalia.atragedy.bean.RoadLineReuslt;

/**
 * 线路选择adapter: one carpool line per row ("start — end"), the picked one (isShow) checked.
 */
public class ChooseWayAdapter extends BaseRecyclerViewAdapter<RoadLineReuslt> {

    public ChooseWayAdapter() {
        // A null list makes getItemCount return zero, so the list shows empty until setList is
        // called.
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(getView(parent, R.layout.item_choose_way));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and taps are ignored until one is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoadLineReuslt bean = mList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.tv_line.setText(bean.getStartsite() + " — " + bean.getEndsite());
        // INVISIBLE rather than GONE keeps the icon's space, so the line text stays in the same
        // place whether or not the row is checked.
        itemViewHolder.iv_check.setVisibility(bean.isShow() ? View.VISIBLE : View.INVISIBLE);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_line;
        ImageView iv_check;

        public ItemViewHolder(View view) {
            super(view);
            tv_line = view.findViewById(R.id.tv_line);
            iv_check = view.findViewById(R.id.iv_check);
        }
    }
}
