/*
 * Lists carpool trips with the riders who share them, one item_same_way_man row per
 * FellowTravelerLineInfo held in the inherited mList. Each row shows the route, riders over seats,
 * departure time and pick-up and drop-off places. Trips with mytogh 1 show a joined badge. Other
 * trips show a join button, whose tap goes to the inherited mOnItemClickListener only while seats
 * are left. Rows slide in with anim_bottom_in as they are bound, and an animation still running is
 * cleared when the row leaves the window.
 */
package com.telvalia.atragedy.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.base.BaseRecyclerViewAdapter;
import com.telvalia.atragedy.bean.pinche.FellowTravelerLineInfo;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.T;

/**
 * 同车人拼车列表adapter
 */

public class FellowTravelerListAdapter extends BaseRecyclerViewAdapter<FellowTravelerLineInfo> {
    /**
     * View type of data rows; the footer position reports 1, but onCreateViewHolder builds the
     * same holder for both.
     */
    public static final int TYPE_PHOTO_ITEM = 2;

    public FellowTravelerListAdapter() {
        // Starts with a null list; the data comes later through the base class.
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = new ItemViewHolder(getView(parent, R.layout.item_same_way_man));
        setItemOnClickEvent(itemViewHolder);
        return itemViewHolder;
    }

    private void setItemOnClickEvent(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type is reported only while the base class shows a footer.
        if (mIsShowFooter && isFooterPosition(position)) {
            return 1;
        }
        return TYPE_PHOTO_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setValues(holder, position);
        setItemAppearAnimation(holder, position, R.anim.anim_bottom_in);
    }

    private void setValues(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }

    private void setItemValues(final ItemViewHolder holder, int position) {
        final FellowTravelerLineInfo bean = mList.get(position);
        int mytogh = bean.getMytogh();
        // Both badges are hidden first because holders are reused; exactly one is shown again
        // below.
        holder.un_join.setVisibility(View.GONE);
        holder.joined.setVisibility(View.GONE);
        holder.tv_car_line.setText(bean.getStarts() + "-" + bean.getEnders());
        if (TextUtils.isEmpty(bean.getToghpeop()) || TextUtils.isEmpty(bean.getSeats())) {
            // Either count missing shows "0/0" rather than parsing an empty string.
            holder.tv_car_line_number.setText("0/0");
        } else {
            // One seat is taken off the total, e.g. toghpeop "2" and seats "5" show "2/4".
            holder.tv_car_line_number.setText(Integer.parseInt(bean.getToghpeop()) + "/" + (Integer.parseInt(bean.getSeats()) - 1));
        }
        // depart holds seconds; scaled to milliseconds before formatting.
        long stapm = Long.parseLong(bean.getDepart()) * 1000;
        holder.tv_start_time.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(String.valueOf(stapm), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
        holder.tv_up_address.setText(bean.getAboard());
        holder.tv_down_address.setText(bean.getDebus());
        if (mytogh == 1) {
            holder.joined.setVisibility(View.VISIBLE);
        } else {
            holder.un_join.setVisibility(View.VISIBLE);
            // Set again on every bind so the click uses this row's bean, not that of an earlier
            // row the holder showed.
            holder.un_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored with no listener or when either count is empty, so
                    // parseInt never sees an empty string.
                    if (mOnItemClickListener != null && !TextUtils.isEmpty(bean.getToghpeop()) && !TextUtils.isEmpty(bean.getSeats())) {
                        int ToghpeopNumber = Integer.parseInt(bean.getToghpeop());
                        // A five-seat car takes riders while fewer than 4 are aboard: 3 forwards
                        // the click, 4 shows the full toast.
                        if (bean.getSeats().equals("5")) {
                            if (ToghpeopNumber < 4) {
                                // The position is read when the click happens, so it matches the
                                // row's current place in the list.
                                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                            } else {
                                T.showShort(holder.itemView.getContext(), "拼车人数已满");
                            }
                        }
                        // A seven-seat car allows up to 6 riders; any seat count other than "5" or
                        // "7" does nothing on click.
                        if (bean.getSeats().equals("7")) {
                            if (ToghpeopNumber < 6) {
                                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                            } else {
                                T.showShort(holder.itemView.getContext(), "拼车人数已满");
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * 当 Item 从屏幕上消失的时候，调用
     *
     * @param holder itemView 对应的 ViewHolder
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        //需要清除动画重新执行的 view 在这里执行具体的清楚动画
        if (isShowingAnimation(holder)) {
            //取消执行动画
            holder.itemView.clearAnimation();
        }
    }

    /**
     * 当前条目是否正在执行动画
     *
     * @param holder
     * @return
     */
    private boolean isShowingAnimation(RecyclerView.ViewHolder holder) {
        // True only while an animation is attached and has started.
        return holder.itemView.getAnimation() != null &&
                holder.itemView.getAnimation().hasStarted();
    }

    /**
     * Looks up the row's views once so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView un_join;
        TextView joined;
        TextView tv_car_line_number;
        TextView tv_down_address;
        TextView tv_up_address;
        TextView tv_car_line;
        TextView tv_start_time;

        public ItemViewHolder(View view) {
            super(view);
            un_join = view.findViewById(R.id.un_join);
            joined = view.findViewById(R.id.joined);
            tv_car_line_number = view.findViewById(R.id.tv_car_line_number);
            tv_down_address = view.findViewById(R.id.tv_down_address);
            tv_up_address = view.findViewById(R.id.tv_up_address);
            tv_car_line = view.findViewById(R.id.tv_car_line);
            tv_start_time = view.findViewById(R.id.tv_start_time);
        }
    }


}
