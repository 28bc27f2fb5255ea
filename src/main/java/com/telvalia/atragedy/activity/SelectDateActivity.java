/*
 * Shows a four-tab date picker for a tour and, once a date with tickets is chosen, opens the order
 * form for it. onCreate reads a DatePrice list, a position and a title from the launching intent
 * and takes the preselected date from that position. It then builds four month labels and four
 * DateFragments that share one ViewPager and tab strip. The chosen date lives in CheckDate. The
 * fragments receive it when they are created, and setCheckDate can change it later. The bottom bar
 * reads it to choose between a reminder dialog, a toast or launching FillInAnOrderTravelActivity.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.DatePrice;
import com.telvalia.atragedy.fragment.DateFragment;
import com.telvalia.atragedy.util.DateUtils;
import com.telvalia.atragedy.util.T;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectDateActivity extends AppCompatActivity implements OnTabSelectListener {

    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout_3;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    /**
     * Serialized DatePrice list from the intent; both the preselection and the bottom-bar lookup
     * match against its getDate values.
     */
    private List<DatePrice> date_price;
    /**
     * Index into date_price kept as a string; "-1" means nothing is preselected.
     */
    private String position;
    private RelativeLayout rl_bottom;
    /**
     * Chosen date string, empty until something is chosen; onCreate appends "000" to it to get
     * milliseconds, so it holds seconds, and the bottom bar also treats "-1" as a choice without
     * tickets.
     */
    private String CheckDate = "";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        date_price = (List<DatePrice>) getIntent().getSerializableExtra("date_price");
        position = getIntent().getStringExtra("position");
        title = getIntent().getStringExtra("title");


        // Any other position must parse as a valid index into date_price, otherwise parseInt or
        // get throws here.
        if (!"-1".equals(position))
            CheckDate = date_price.get(Integer.parseInt(position)).getDate();
        initView();

        Date date = new Date();
        date.setTime(System.currentTimeMillis());

        int month = DateUtils.getMonth(date);
        DateUtils.getYear(date);


        // 当前月及之后三个月，跨年时回到1月
        list.add(month + "月");
        // Each later label wraps past December: month 11 gives 11月, 12月, 1月, 2月, and month 12
        // gives 12月, 1月, 2月, 3月.
        if (month == 12)
            list.add("1月");
        else
            list.add(month + 1 + "月");
        if (month == 11)
            list.add("1月");
        else
            list.add((month + 1) % 12 + 1 + "月");
        if (month == 10)
            list.add("1月");
        else
            list.add((month + 2) % 12 + 1 + "月");

        // initTab runs after the labels exist because the adapter's getPageTitle indexes list by
        // page position, one label per fragment.
        initTab();

        Date checkedDate = new Date();
        // Appending three zeros turns seconds into milliseconds, e.g. "1500000000" becomes
        // 1500000000000; for an empty CheckDate this parses "000" as 0, so it does not throw
        // before the check below.
        checkedDate.setTime(Long.parseLong(CheckDate + "000"));
        if ("".equals(CheckDate)) {
            return;
        } else {
            // Opens the tab whose label matches the checked date's month; if none of the four
            // months matches, the first tab set in initTab stays selected.
            for (int i = 0; i < list.size(); i++) {
                if ((DateUtils.getMonth(checkedDate) + "月").equals(list.get(i))) {
                    vp.setCurrentItem(i);
                    tabLayout_3.setCurrentTab(i);
                    break;
                }
            }
        }

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        rl_bottom = findViewById(R.id.rl_bottom);
        tv_title.setText("可选预定日期");
        // The bar acts on CheckDate as it stands at click time, so a date set through setCheckDate
        // after onCreate is the one ordered.
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("".equals(CheckDate)) {
                    //未选择日期时弹出提示弹窗
                    ShowFinishDialong();
                } else {
                    if ("-1".equals(CheckDate)) {
                        T.showShort(getApplicationContext(), "请选择有余票的日期");
                        return;
                    } else {
                        // Looks the chosen date up again to fetch its price and group tour id; if
                        // no entry matches, the click does nothing.
                        for (int i = 0; i < date_price.size(); i++) {
                            if (CheckDate.equals(date_price.get(i).getDate())) {

                                Intent intent = new Intent(SelectDateActivity.this, FillInAnOrderTravelActivity.class);
                                intent.putExtra("date", date_price.get(i).getDate());
                                intent.putExtra("price", date_price.get(i).getPrice());
                                intent.putExtra("group_tour_id", date_price.get(i).getGroup_tour_id());
                                intent.putExtra("title", title);

                                startActivity(intent);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void initTab() {

        // Each fragment gets its page number as a string and the CheckDate value from the time
        // initTab runs.
        mFragments.add(DateFragment.newInstance("1", CheckDate));
        mFragments.add(DateFragment.newInstance("2", CheckDate));
        mFragments.add(DateFragment.newInstance("3", CheckDate));
        mFragments.add(DateFragment.newInstance("4", CheckDate));


        tabLayout_3 = findViewById(R.id.tl_3);
        vp = findViewById(R.id.vp);
        // The adapter serves fragments from mFragments and titles from list, so both need the same
        // four entries in the same order.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_3.setViewPager(vp);
        vp.setCurrentItem(0);
        tabLayout_3.setOnTabSelectListener(this);


    }

    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    public List<DatePrice> getDate_price() {
        return date_price;
    }

    public String getCheckDate() {
        return CheckDate;
    }

    /**
     * Replaces the date the bottom bar reads; a value of "-1" makes the bar show the no-tickets
     * toast instead of ordering.
     */
    public void setCheckDate(String checkDate) {
        CheckDate = checkDate;
    }

    /**
     * Shows a centred dialog from dialog_no_choose; touches outside it do not dismiss it, but its
     * tv_commit button does.
     */
    public void ShowFinishDialong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog picDialog = builder.create();
        // The dialog is shown before its window is customised; window.setContentView afterwards
        // replaces the builder's content with the inflated layout.
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_no_choose, null);

        window.setBackgroundDrawableResource(android.R.color.transparent);//这句设置我们的dialog背景为透明（空白）
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the default display.
        lParams.width = display.getWidth(); //设置宽度
        window.setAttributes(lParams);
        window.setContentView(v);
        v.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picDialog.dismiss();
            }
        });

    }


}
