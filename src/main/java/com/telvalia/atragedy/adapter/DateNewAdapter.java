/*
 * Shows a two-week strip of calendar days and marks the days that have tickets, using ticket data
 * read from a file cache. The constructor builds 14 dates with getWeek and stores each
 * day-of-month in date[], which getCount and getView read. It then loads a cached DateInfo whose
 * MyDate list supplies the ticket counts. getView styles the cell at mDefPosition as selected and
 * passes every cell to setSelectData. setSelectData matches cached start dates against the cell's
 * date and, on the first match while a listener is set, reports that day through OnSelectOne and
 * moves mDefPosition to it.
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

/**
 * 日历滚动Adapter
 */
public class DateNewAdapter extends BaseAdapter {
	/**
	 * 时间
	 */
	private String[] date = new String[14];
	/**
	 * 选中的position
	 */
	private int clickTemp = -1;
	/**
	 * 数据日期列表
	 */
	private List<Date> mListDate = new ArrayList<Date>();
	/**
	 * 默认选中的日历
	 */
	private int mDefPosition = -1;
	/**
	 * 判断第一次进来
	 */
	private boolean isOnSelect = true;
	// 上下文
	private Context context;
	/**
	 * Must be DATE_WEEK_TYPE_WEEKEND or DATE_WEEK_TYPE_MONDY; getWeek adds it as a day offset, so
	 * it is set before getWeekList runs.
	 */
	private int mDateWeekType;
    /**
     * Stays an empty list when the cache has no entry, so setSelectData then matches nothing.
     */
    private List<MyDate> mMyDateList;
	private FileCache mFileCache;
	private DateInfo mDateInfo;
	/**
	 * 周日开始排序，还是周一开始一排序
	 */
	public static final int DATE_WEEK_TYPE_WEEKEND = 0;
	public static final int DATE_WEEK_TYPE_MONDY = 1;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param rs
	 * @param date
	 * @param dateweektype
	 */
	public DateNewAdapter(Context context, Resources rs, Date date,
			int dateweektype) {
		this.context = context;
		mDateWeekType = dateweektype;
        mMyDateList = new ArrayList<MyDate>();
		getWeekList(date);
		mFileCache = FileCache.get(context);
		// getAsObject gives null on a cache miss, which the check below leaves as the empty list.
		mDateInfo = (DateInfo) mFileCache.getAsObject("getSiteByFare");
		if (mDateInfo != null) {
			 mMyDateList = mDateInfo.getList();
		}
	}

    private OnSelectOne mOnSelectOne;

    public OnSelectOne getmOnSelectOne() {
        return mOnSelectOne;
    }

    public void setmOnSelectOne(OnSelectOne mOnSelectOne) {
        this.mOnSelectOne = mOnSelectOne;
    }

    /**
     * Receives the yyyy-MM-dd day, the entry's ticket id in the tickets slot and its date_time in
     * the id slot.
     */
    public interface OnSelectOne {
        public void OnSelectOne(String selectTime, String tickets, String id);
    }


	/**
	 * 根据position设置选中效果
	 */
	public void setSeclection(int position) {
		// Only records the position; cells change style when getView runs for them again.
		clickTemp = position;
		mDefPosition = position;
	}

	/**
	 * 获取当前日期列表
	 * 
	 * @return
	 */
	public List<Date> getCurrentDateList() {
		return mListDate;
	}

	/**
	 * 获取日期
	 */
	public static String getDate(String format, Date date) {
		SimpleDateFormat simple = new SimpleDateFormat(format);
		return simple.format(date);
	}

	/**
	 * 根据时间获取十四天日期
	 */
	public void getWeekList(Date datetime) {
		// The list a caller got from getCurrentDateList is emptied here before the field is
		// pointed at the new list.
		mListDate.clear();
		mListDate = getWeek(datetime, mDateWeekType);
		for (int i = 0; i < mListDate.size(); i++) {
			Date date = mListDate.get(i);
			// "dd" pads to two digits, e.g. the 5th is stored as "05"; getView strips the zero.
			this.date[i] = getDate("dd", date);
		}
	}

	/**
	 * Returns 14 dates: seven from the week of tm, then seven from the week after. Each day is set
	 * to the i-th day after the calendar's first day of week, then moved forward by firstday days
	 * (0 or 1). With a Sunday first day and the Monday type, Sunday + 0 becomes Monday, so the
	 * week runs Monday to the following Sunday.
	 */
	public static List<Date> getWeek(Date tm, int firstday) {
		Calendar c = Calendar.getInstance();
		c.setTime(tm);
		// In a Monday-first strip a Sunday is first moved back one day, so
		// it is part of the week it ends; a Sunday-first strip starts with it.
		if (firstday == DATE_WEEK_TYPE_MONDY && c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DATE, -1);
		}
		List<Date> list = new ArrayList<Date>();
		// 本周的日期
		for (int i = 0; i < 7; i++) {
			c.setTime(c.getTime());
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + i);
			c.add(Calendar.DATE, firstday);
			list.add(c.getTime());
		}
		// 添加下一周的日期
		Calendar ce = Calendar.getInstance();
		// The second week is built from the first week's first day, not from tm.
		ce.setTime(list.get(0));
		int day = ce.get(Calendar.DATE);
		// Exactly one week after the first week's first day. Setting DATE past month end rolls into
		// the next month, e.g. day 28 becomes day 35.
		ce.set(Calendar.DATE, day + 7);
		for (int i = 0; i < 7; i++) {
			c.setTime(ce.getTime());
			c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + i);
			c.add(Calendar.DATE, firstday);
			list.add(c.getTime());
		}
		return list;
	}

	/**
	 * 获取日历天的列表
	 * 
	 * @return String[]
	 */
	public String[] getDayNumbers() {
		return date;
	}

	@Override
	public int getCount() {
		// Always 14, the fixed size of date[], whatever getWeek returned.
		return date.length;
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position itself; the dates come from getCurrentDateList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; recycled views are reused as they are, so every style
			// below is set again on each call.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_date_calendar, null);
		}
		TextView tv_number = convertView
				.findViewById(R.id.tv_number);
		TextView tv_date = convertView.findViewById(R.id.tv_date);
		LinearLayout timeLayout = convertView
				.findViewById(R.id.timeLayout);
		tv_number.setVisibility(View.GONE);
		// Parsing and re-printing drops the leading zero: "05" shows as "5".
		tv_date.setText(String.valueOf(Integer.parseInt(date[position])));
		if (mDefPosition == position) {
			tv_date.setSelected(true);
			tv_number.setSelected(true);
			timeLayout.setSelected(true);
			tv_date.setTextColor(context.getResources().getColor(
					R.color.colorWhite));
			tv_number.setTextColor(context.getResources().getColor(
					R.color.colorWhite));
			// isShow false keeps the white text of the selected cell; only the ticket count is
			// filled in.
			setSelectData(position, tv_date, tv_number, false);
		} else {
			timeLayout.setSelected(false);
			tv_number.setSelected(false);
			tv_date.setSelected(false);
			// The view may have been a selected cell's, with white text: a day is grey until a
			// cached entry matches it.
			tv_date.setTextColor(context.getResources().getColor(R.color.colorText_99));
			setSelectData(position, tv_date, tv_number, true);
		}
		return convertView;
	}

	/**
	 * 设置选中票数的数据
	 * 
	 * @param position
	 * @param tv_date
	 * @param tv_number
	 * @param isShow
	 */
	private void setSelectData(int position, TextView tv_date,
			TextView tv_number, boolean isShow) {
			// Cached entries are checked for every cell up to the first that matches. An entry with
			// an empty start_date matches no day.
			for (int i = 0; i < mMyDateList.size(); i++) {
				String date = "";
				MyDate myDate = mMyDateList.get(i);
				if (!TextUtils.isEmpty(myDate.getStart_date())) {
					// start_date holds seconds; multiplied by 1000 to get milliseconds, e.g. "1"
					// becomes 1000.
					long stapm = Long.parseLong(myDate.getStart_date()) * 1000;
					date = DateUtils.formatDate(DateUtils.parseDate(
							DateUtils.stampToDate(String.valueOf(stapm),
									"yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd");
				}
				Date cdate = mListDate.get(position);
				try {
					// Both sides are compared as yyyy-MM-dd strings, so the time of day plays no
					// part.
					if (date.equals(DateUtils.dateToString(cdate, "yyyy-MM-dd"))) {
						if (isShow) {
							tv_date.setTextColor(context.getResources().getColor(R.color.colorText_22));
							tv_number.setTextColor(context.getResources().getColor(R.color.colorText_FF));
						}
						tv_number.setVisibility(View.VISIBLE);
						tv_number.setText("余" + myDate.getTicket());
						// isOnSelect only goes false here, so the callback fires once for the
						// adapter's life, for the first matching cell drawn while a listener is
						// set.
						if (mOnSelectOne != null && isOnSelect) {
							isOnSelect = false;
							String selsectTime = DateNewAdapter.getStringDate(cdate,
									"yyyy-MM-dd");
							mOnSelectOne.OnSelectOne(selsectTime, myDate.getTicket_id(), myDate.getDate_time());
							// The cell was drawn unselected in this pass; it is styled as selected
							// the next time getView reaches it.
							mDefPosition = position;
						}
						// Stops at the first entry for this day, so a later entry for the same day
						// is never shown.
						break;
					} else if (isShow) {
						tv_date.setTextColor(context.getResources().getColor(
								R.color.colorText_99));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

	}

	/**
	 * 将时间按给定格式转换为字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getStringDate(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	/**
	 * Puts a weekday character on the view for positions 0 to 6, starting with Sunday's; any other
	 * position keeps Sunday's character.
	 */
	private void getDate(int position, TextView textView) {
		String date = "日";
		switch (position) {
		case 0:
			date = "日";
			break;
		case 1:
			date = "一";
			break;
		case 2:
			date = "二";
			break;
		case 3:
			date = "三";
			break;
		case 4:
			date = "四";
			break;
		case 5:
			date = "五";
			break;
		case 6:
			date = "六";
			break;
		default:
			break;
		}
		if (position == mDefPosition) {
		}
		textView.setText(date);
	}
}
