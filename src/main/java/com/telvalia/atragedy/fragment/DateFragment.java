package com.telvalia.atragedy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.SelectDateActivity;
import com.telvalia.atragedy.adapter.MyDateAdapter;
import com.telvalia.atragedy.util.DateUtils;

import java.util.Calendar;

/**
 * One month page of SelectDateActivity: the month as a 6 x 7 grid of days (Sunday first), the
 * tour's departure days with their prices. A pick goes straight to the activity.
 */
public class DateFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /** "1" for the current month, "2" for the next one, and so on. */
    private String mParam1;
    /** The checked date (Unix seconds), or "". */
    private String mParam2;

    public DateFragment() {
        // Required empty public constructor
    }

    public static DateFragment newInstance(String param1, String param2) {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, container, false);
        Calendar calendar = Calendar.getInstance();
        // Day 1 first: the grid needs the weekday of the month's 1st, and adding months from the
        // 1st never clamps the day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // mParam1 "1" adds 0 months and "2" adds 1; a non-number throws here.
        calendar.add(Calendar.MONTH, Integer.parseInt(mParam1) - 1);
        int year = DateUtils.getYear(calendar.getTime());
        int month = DateUtils.getMonth(calendar.getTime());
        // Cells before the 1st hold the previous month's last days, cells after the month's end
        // the next month's first days; MyDateAdapter hides both.
        int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Steps back one month only to read its length; year and month were taken above.
        calendar.add(Calendar.MONTH, -1);
        int lastMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Six rows of seven always hold a month, since at most 6 leading cells plus 31 days is 37.
        int[][] days = new int[6][7];
        for (int i = 0; i < 42; i++) {
            // E.g. the 1st on a Wednesday (first 3), a 30-day month after a 31-day one: cells 0-2
            // read 29, 30, 31, cell 3 reads 1, cell 33 reads 1 again.
            int day = i - first + 1;
            if (day < 1) {
                day += lastMonthDays;
            } else if (day > monthDays) {
                day -= monthDays;
            }
            days[i / 7][i % 7] = day;
        }
        GridView gv_date = view.findViewById(R.id.gv_date);
        // The host must be SelectDateActivity, or this cast throws.
        gv_date.setAdapter(new MyDateAdapter(getActivity(), days, year, month,
                ((SelectDateActivity) getActivity()).getDate_price(), mParam2));
        return view;
    }
}
