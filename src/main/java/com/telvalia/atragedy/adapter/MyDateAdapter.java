/*
 * Lays out one month as a 42-cell calendar grid with a price under each day that has one and a
 * single selectable day. The constructor flattens the week rows into `days` and marks the cell
 * matching the preselected seconds timestamp in `list_check`. `getView` hides cells from
 * neighbouring months and matches each day against `date_price` by year, month and day to show its
 * price. A click makes only that cell checked, passes the matching price date or "-1" to the
 * hosting `SelectDateActivity`, and redraws. The context must be a `SelectDateActivity` for clicks
 * to work.
 */
package com.telvalia.atragedy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.SelectDateActivity;
import com.telvalia.atragedy.bean.DatePrice;
import com.telvalia.atragedy.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Fixed at 42 cells (6 weeks of 7 days); any cells the input does not fill stay 0.
     */
    private  int[] days ;
    private int year;
    private int month;
    /**
     * Preselected date as a string of seconds since the epoch.
     */
    private final String            date_check;
    /**
     * One flag per copied cell, in the same order as `days`; after any click at most one is true.
     */
    private List<Boolean> list_check = new ArrayList<>();
    /**
     * Priced days; each date is a seconds string compared by year, month and day only.
     */
    private final List<DatePrice> date_price;

    public MyDateAdapter(Context context, int[][] days, int year, int month ,List<DatePrice> date_price ,String dateStr){
        this.days = new int[42];
        this.context = context;
        this.date_price = date_price;
        this.date_check =dateStr;
        int k=0;
        for (int i = 0; i <days.length ; i++) {
            for (int j = 0; j <days[i].length ; j++) {
                this.days[k] = days[i][j];
                k++;
            }
        }

        // Uses the `year` and `month` parameters here, because the fields are assigned only after
        // this loop.
        for(int i=0;i<k;++i) {
            Date date = new Date();
            // Appending "000" turns seconds into milliseconds; a non-numeric `dateStr` throws
            // `NumberFormatException`.
            date.setTime(Long.parseLong(date_check + "000"));
            if(year==DateUtils.getYear(date) && month==DateUtils.getMonth(date) &&  this.days[i]==DateUtils.getDay(date)){
                list_check.add(true);
            }else{
                list_check.add(false);
            }
        }
        this.year =year;
        this.month =month;
    }

    @Override
    public int getCount() {
        // Always 42, however many cells the input supplied.
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date,
                    null);
            holder = new ViewHolder();
            holder.date_item = convertView.findViewById(R.id.tv_date);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.iv_bg = convertView.findViewById(R.id.iv_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Days belonging to the previous or next month are hidden
        if (i < 7 && days[i] > 20) {
            // A current-month day in the first row (index 0–6) is at most 7, so a value above 20
            // there, such as 30 at index 1, must belong to the previous month.
            holder.date_item.setTextColor(Color.rgb(204, 204, 204));

            convertView.setVisibility(View.GONE);

        } else if (i > 20 && days[i] < 15) {
            // From index 21 on, a current-month day is at least 16, so a value below 15, such as 3
            // at index 37, must belong to the next month.
            holder.date_item.setTextColor(Color.rgb(204, 204, 204));

            convertView.setVisibility(View.GONE);
        } else {
            // A recycled view may have been hidden for another month's day.
            convertView.setVisibility(View.VISIBLE);
            holder.date_item.setText(days[i] + "");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rewrites every flag so that only the clicked index stays checked.
                    for(int k=0;k<list_check.size();++k){
                        if(i==k) {
                            list_check.set(k, true);
                        }else{
                            list_check.set(k, false);
                        }
                    }
                    // Every non-matching entry before a match reports "-1" and the first match
                    // overrides it and stops, so "-1" remains only when no entry matches; an empty
                    // list reports nothing.
                    for(int j=0;j<date_price.size();++j){
                        Date date = new Date();
                        date.setTime(Long.parseLong(date_price.get(j).getDate() + "000"));
                        if(year==DateUtils.getYear(date) && month==DateUtils.getMonth(date) &&  days[i]==DateUtils.getDay(date)){
                            ((SelectDateActivity)context).setCheckDate(date_price.get(j).getDate()) ;
                            break;
                        }
                        ((SelectDateActivity)context).setCheckDate("-1") ;
                    }

                    // Redraws every cell so the previous selection loses its background.
                    notifyDataSetChanged();
                }
            });
        }

        // A checked cell with a price returns early with white text; a checked cell without one
        // hides the price.
        if(list_check.get(i)){
            holder.date_item.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_price.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_bg.setVisibility(View.VISIBLE);
            for(int j=0;j<date_price.size();++j){
                Date date = new Date();
                date.setTime(Long.parseLong(date_price.get(j).getDate() + "000"));
                if(year==DateUtils.getYear(date) && month==DateUtils.getMonth(date) &&  days[i]==DateUtils.getDay(date)){
                    holder.tv_price.setVisibility(View.VISIBLE);
                    holder.tv_price.setText("¥"+date_price.get(j).getPrice());
                    return convertView;
                }
            }
            // Reached only when no priced entry matches this day.
            holder.tv_price.setVisibility(View.GONE);
        }else{
            holder.iv_bg.setVisibility(View.GONE);
            // Every non-matching entry greys the day and hides the price until a match sets dark
            // text and a red price and stops; an empty list leaves both untouched.
            for(int j=0;j<date_price.size();++j){
                Date date = new Date();
                date.setTime(Long.parseLong(date_price.get(j).getDate() + "000"));
                if(year==DateUtils.getYear(date) && month==DateUtils.getMonth(date) &&  days[i]==DateUtils.getDay(date)){
                    holder.date_item.setTextColor(Color.parseColor("#4B4B4B"));
                    holder.tv_price.setVisibility(View.VISIBLE);
                    holder.tv_price.setText("¥"+date_price.get(j).getPrice());
                    holder.tv_price.setTextColor(Color.parseColor("#FF0000"));
                    break;
                }else{
                    holder.date_item.setTextColor(Color.parseColor("#999999"));
                    holder.tv_price.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
    /**
     * Stored as the row's tag so that recycled views skip `findViewById`.
     */
    class ViewHolder {
        TextView date_item;
        TextView tv_price;
        ImageView iv_bg;
    }
}
