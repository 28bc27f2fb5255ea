/*
 * Lists the stops of a carpool line: each LineInfo row shows its large place name and site name.
 * The icon is chosen by mFellow: 1 gives the boarding icon and any other value gives the alighting
 * icon. The list and the click listener come from the base class, and rows report taps by layout
 * position.
 */
package com.telvalia.atragedy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.base.BaseRecyclerViewAdapter;
import com.telvalia.atragedy.bean.pinche.LineInfo;

/**
 * 上车点/下车点列表adapter: the points of a carpool line (place and site), marked by kind.
 */
public class FellowTravelerBusLineListAdapter extends BaseRecyclerViewAdapter<LineInfo> {
    /** 1 上车点, 2 下车点. */
    private int mFellow;

    public FellowTravelerBusLineListAdapter() {
        super(null);
    }

    public void setFellow(int type) {
        // No notifyDataSetChanged here, so call this before setList; rows already bound keep their
        // old icon until they are bound again.
        mFellow = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(getView(parent, R.layout.item_fellow_bus_line));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The layout position is read at tap time, so it matches the row's current
                    // place even after the list changes.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LineInfo bean = mList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // mFellow starts at 0, so until setFellow(1) is called every row shows the alighting icon.
        itemViewHolder.iv_icon.setImageResource(mFellow == 1 ? R.drawable.ic_carpool_aboard : R.drawable.ic_carpool_debus);
        itemViewHolder.tv_place.setText(bean.getLarge_place_name());
        itemViewHolder.tv_site.setText(bean.getSite_name());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_place;
        TextView tv_site;

        public ItemViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_place = view.findViewById(R.id.tv_place);
            tv_site = view.findViewById(R.id.tv_site);
        }
    }
}
