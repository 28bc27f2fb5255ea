/*
 * Feeds a fixed 14-cell, two-week date strip to an AdapterView. The constructor builds the dates
 * with getWeek and pairs each one with the cached MyDate, stored under "getSiteByFare", whose
 * start day matches. It preselects today when today falls inside the strip. Each cell shows the
 * day of the month, plus a remaining-ticket count when the paired MyDate carries one.
 * setSeclection moves the single selected flag that getView and getmOnSelectOne read.
 */
package com.telvalia.atragedy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.DateInfo;
import com.telvalia.atragedy.bean.MyDate;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.FileCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdapter extends BaseAdapter {
    public static final int DATE_WEEK_TYPE_WEEKEND = 0;
    public static final int DATE_WEEK_TYPE_MONDY = 1;
    /**
     * Filled by getWeekList with the two-digit day and the unpadded month of each of the 14 dates.
     * getCount returns dayNumber's length, so the strip always has 14 cells.
     */
    private String dayNumber[] = new String[14];
    private String monthNumber[] = new String[14];
    private Context context;
    private int clickTemp = -1;
    private List<Date> mListDate = new ArrayList<Date>();
    /**
     * -1 means no cell is selected. It becomes today's index when today is one of the 14 dates.
     */
    private int mDefPosition = -1;
    private boolean isOnSelect = true;
    private List<MyDate> mMyDateList;
    private int mDateWeekType;
    private List<MyDate> mMyDateListDb;
    private FileCache mFileCache;
    private DateInfo mDateInfo;

    public DateAdapter(Context context, Resources rs, Date date, int dateweektype) {

        this.context = context;
        mDateWeekType = dateweektype;
        mMyDateList = new ArrayList<>();
        mMyDateListDb = new ArrayList<>();
        getWeekList(date);

        mFileCache = FileCache.get(context);
        mDateInfo = (DateInfo) mFileCache.getAsObject("getSiteByFare");

        // With no cached data every cell gets an empty MyDate, so no ticket counts show.
        if (mDateInfo != null) {
            mMyDateListDb = mDateInfo.getList();
        }
        try {
            for (int i = 0; i < mListDate.size(); i++) {
                Date dateTIme = mListDate.get(i);


                boolean isDef = false;
                String newTime = DateUtils.dateToString(dateTIme, "yyyy-MM-dd");
                // Both sides are formatted as yyyy-MM-dd, so only the calendar day is compared and
                // the time of day is ignored.
                if (newTime.equals(DateUtils.dateToString(new Date(), "yyyy-MM-dd"))) {
                    isDef = true;
                    clickTemp = i;
                    mDefPosition = i;
                }
                //判断存储本地的
                MyDate my = new MyDate();
                for (MyDate myDate : mMyDateListDb) {
                    // start_date holds seconds, so it is scaled to milliseconds before formatting;
                    // for example, 86400 becomes 86400000. If several cached entries fall on the
                    // same day, the last one wins because the loop never breaks. A start_date that
                    // fails to parse jumps to the catch below and keeps only the days built so
                    // far.
                    long stapm = Long.parseLong(myDate.getStart_date()) * 1000;
                    String dateIndex = DateUtils.formatDate(DateUtils.parseDate(DateUtils.stampToDate(
                            String.valueOf(stapm), "yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd");
                    if (newTime.equals(dateIndex)) {
                        my = myDate;
                    }
                }
                // The matched cached object itself receives this cell's date and selected flag.
                my.setDate(dateTIme);
                my.setSelect(isDef);
                mMyDateList.add(my);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the last entry whose flag is set, or null when nothing is selected.
     */
    public MyDate getmOnSelectOne() {
        MyDate myDateNew = null;
        for (MyDate myDate : mMyDateList) {
            if (myDate.isSelect()) {
                myDateNew = myDate;
            }
        }

        return myDateNew;
    }

    public void setSeclection(int position) {
        clickTemp = position;
        mDefPosition = position;
        setDataSelect();
    }

    /**
     * mDefPosition must be a valid index into mMyDateList. Only the flags change here, so the
     * strip redraws only when the host refreshes the adapter.
     */
    private void setDataSelect() {
        for (MyDate date : mMyDateList) {
            date.setSelect(false);
        }
        mMyDateList.get(mDefPosition).setSelect(true);
    }

    public List<Date> getCurrentDateList() {
        return mListDate;
    }

    public static String getDate(String format, java.util.Date date) {
        SimpleDateFormat simple = new SimpleDateFormat(format);
        return simple.format(date);
    }

    /**
     * Replaces mListDate and refreshes the day and month arrays, but leaves mMyDateList as the
     * constructor built it.
     */
    public void getWeekList(Date datetime) {
        mListDate.clear();
        mListDate = getWeek(datetime, mDateWeekType);
        java.util.Date date = null;
        for (int i = 0; i < mListDate.size(); i++) {
            date = mListDate.get(i);
            dayNumber[i] = getDate("dd", date);
            monthNumber[i] = getDate("M", date);
        }
    }

    /**
     * 返回两个星期的日期列表
     *
     * @param tm 指定的日期
     */
    public static List<Date> getWeek(java.util.Date tm, int firstday) {
        Calendar c = Calendar.getInstance();
        c.setTime(tm);
        // In a Monday-first strip a Sunday is first moved back one day, so it is treated as part of
        // the week it ends; a Sunday-first strip starts with it.
        if (firstday == DATE_WEEK_TYPE_MONDY && c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {// 判断是不是周日
            c.add(Calendar.DATE, -1);
        }
        List<Date> list = new ArrayList<Date>();
        for (int i = 0; i < 7; i++) {
            c.setTime(c.getTime());
            // Each pass moves c to the given weekday of its current week and then adds firstday
            // days. With firstday 1 and a calendar whose week begins on Sunday, pass 0 lands on
            // Sunday and becomes Monday, and pass 6 lands on Saturday and becomes the next Sunday,
            // giving Monday through Sunday.
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + i);
            c.add(Calendar.DATE, firstday);
            list.add(c.getTime());
        }

        Calendar ce = Calendar.getInstance();
        ce.setTime(list.get(0));
        int day = ce.get(ce.DATE);

        // The second week repeats the same build seven days after the first week's first day, so
        // it follows that week whatever the Sunday step did; the date field overflows into the
        // next month, for example day 28 plus 7 becoming the 4th of the next month.
        ce.set(Calendar.DATE, day + 7);
        for (int i = 0; i < 7; i++) {
            c.setTime(ce.getTime());
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + i);
            c.add(Calendar.DATE, firstday);
            list.add(c.getTime());
        }
        return list;
    }

    public String[] getDayNumbers() {
        return dayNumber;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every state below is set on each call. tv_number is hidden first
        // so that a reused cell does not keep the previous cell's ticket count.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date_calendar, null);
        }
        TextView tv_number = convertView.findViewById(R.id.tv_number);
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        LinearLayout timeLayout = convertView.findViewById(R.id.timeLayout);
        tv_number.setVisibility(View.GONE);
        // Parsing drops the leading zero, so "07" is shown as "7".
        tv_date.setText(String.valueOf(Integer.parseInt(dayNumber[position])));
        MyDate myDate = mMyDateList.get(position);
        if (myDate.isSelect()) {
            tv_date.setSelected(true);
            tv_number.setSelected(true);
            timeLayout.setSelected(true);
            tv_date.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_number.setTextColor(context.getResources().getColor(R.color.colorWhite));
            // Passes false so that the white text set just above is not overwritten by the
            // unselected colors.
            setSelectData(position, tv_date, tv_number, false);
        } else {
            timeLayout.setSelected(false);
            tv_number.setSelected(false);
            tv_date.setSelected(false);
            setSelectData(position, tv_date, tv_number, true);
        }

        return convertView;
    }

    private void setSelectData(int position, TextView tv_date, TextView tv_number, boolean isShow) {
        MyDate myDate = mMyDateList.get(position);
        // A non-empty ticket value shows "余" followed by that value. Without one, an unselected
        // date is drawn in the muted color, and no count is shown.
        if (!TextUtils.isEmpty(myDate.getTicket())) {
            if (isShow) {
                tv_date.setTextColor(context.getResources().getColor(R.color.colorText_22));
                tv_number.setTextColor(context.getResources().getColor(R.color.colorText_FF));
            }
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText("余" + myDate.getTicket());
        } else {
            if (isShow) {
                tv_date.setTextColor(context.getResources().getColor(R.color.colorText_99));
            }
        }
    }

    /**
     * 按指定格式格式化时间
     */
    public static String getStringDate(Date date, String style) {
        // A new formatter is built on each call using the default locale, as getDate also does.
        SimpleDateFormat formatter = new SimpleDateFormat(style);
        return formatter.format(date);
    }


    public interface OnSelectOne {
        void OnSelectOne(String yea, String moth, String day);
    }
}
