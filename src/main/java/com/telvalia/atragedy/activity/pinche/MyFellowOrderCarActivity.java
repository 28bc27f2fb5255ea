/*
 * Shows the current user's carpool orders as seven status tabs. onCreate registers for EventBus
 * events and calls checkOrder, which posts the user id to checkMyLines. Only a reply with code 200
 * builds the view and tabs; otherwise the loading layout stays up and an error toast may appear.
 * initTab creates one fragment per status, in the same order as mTitles, and picks the starting
 * tab from orderState. checkOrders queries the same endpoint, stores the current order's status in
 * orderState and type, moves the pager to the matching tab and, for the first four tabs, asks that
 * fragment to reload its orders.
 */
package com.telvalia.atragedy.activity.pinche;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pinche.OrderInfo;
import com.telvalia.atragedy.fragment.pinche.FellowCompletedFragment;
import com.telvalia.atragedy.fragment.pinche.FellowToBeAssignedFragment;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的顺风车订单
 */

public class MyFellowOrderCarActivity extends AppCompatActivity implements OnTabSelectListener {


    private SlidingTabLayout tabLayout_3;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    private LinearLayout lly_loadding;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Tab titles. getPageTitle indexes this array by pager position, so entry i labels
     * mFragments.get(i), and both must keep the same seven entries in the same order.
     */
    private final String[] mTitles = {
            "拼车中", "待支付", "待指派", "已指派", "行进中", "已完成", "退款"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fellow_order_car);
        // Paired with unregister in onDestroy, so EventBus stops holding and calling this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        checkOrder();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * POSTING runs the handler on whichever thread posted the event, so view work here is only
     * valid if the poster is on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    //EventBus无返回值
    public void helloEventBus(StateType message) {
        if (message.getMsgType() == SateMsg.PINGCHE_LIST) {
        }
    }

    private void initView() {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        lly_loadding = findViewById(R.id.lly_loadding);
        tv_title.setText("我的拼车");

        initTab();

    }

    /**
     * 判断订单状态
     */

    private void checkOrder() {
        // The reply's result is not read here; a 200 code alone is enough to build the screen.
        OkGo.<String>post(Urls.checkMyLines).tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject josn = JSON.parseObject(response.body());
                    if (josn.getInteger("code") == 200) {
                        // initView, and through it initTab, is called only from here, so the pager
                        // and tabs exist only after a 200 reply.
                        initView();
                    }
                } catch (Exception e) {
                    T.showShort(getApplicationContext(),R.string.error_mesage);
                }

            }

            @Override
            public void onError(Response<String> response) {
                T.showShort(getApplicationContext(),R.string.connect_fail);
            }
        });


    }

    /**
     * Status code of the user's current order, set by checkOrders. Until then it keeps its default
     * of 0, which makes initTab select the first tab.
     */
    private int orderState;

    /**
     * The value is turned into a string for each fragment when initTab builds them, so a later
     * change in checkOrders does not reach fragments already created.
     */
    private int type = 0;//0没有正在做的，1有正在做的

    private void checkOrders() {
        OkGo.<String>post(Urls.checkMyLines).tag(this)
                .params("uid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject josn = JSON.parseObject(response.body());
                            if (josn.getInteger("code") == 200) {
                                // The result is parsed as a single OrderInfo. A null order or an
                                // empty status means there is no current order, and type is set to
                                // 0.
                                OrderInfo orderInfo = JSON.parseObject(josn.getJSONObject("result").toString(), OrderInfo.class);

                                if (null != orderInfo) {
                                    if (TextUtils.isEmpty(orderInfo.getStatus())) {
                                        type = 0;
                                    } else {
                                        // A non-numeric status throws here and is caught below,
                                        // which shows a generic error toast.
                                        orderState = Integer.parseInt(orderInfo.getStatus());
                                        type = 1;

                                        // Maps status to tab index: 0→0, 1→1, 3 or 13→2, 5→3, 6→4,
                                        // 7→5, 9→6, and other statuses leave the pager where it
                                        // is. Only tabs 0 to 3 are reloaded as well. vp must
                                        // already be set by initTab; if it is not, the call throws
                                        // and the catch shows the error toast.
                                        switch (orderState) {
                                            case 0:
                                                vp.setCurrentItem(0);
                                                getdata(0);
                                                break;
                                            case 1:
                                                vp.setCurrentItem(1);
                                                getdata(1);
                                                break;
                                            case 3://待指派
                                            case 13:
                                                vp.setCurrentItem(2);
                                                getdata(2);
                                                break;
                                            case 5:
                                                vp.setCurrentItem(3);
                                                getdata(3);
                                                break;
                                            case 6:
                                                vp.setCurrentItem(4);
                                                break;
                                            case 7:
                                                vp.setCurrentItem(5);
                                                break;
                                            case 9://退款
                                                vp.setCurrentItem(6);
                                                break;
                                        }
                                    }

                                } else {
                                    type = 0;
                                }


                            }
                        } catch (Exception e) {
                            T.showShort(getApplicationContext(),R.string.error_mesage);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                    T.showShort(getApplicationContext(),R.string.connect_fail);

                    }
                });


    }

    /**
     * The cast holds only for indices 0 to 4, because tabs 5 and 6 hold FellowCompletedFragment.
     * The size check skips the call until initTab has filled the list.
     */
    private void getdata(int po) {
        if (mFragments != null && mFragments.size() > 0) {
            FellowToBeAssignedFragment fellow = (FellowToBeAssignedFragment) mFragments.get(po);
            fellow.getOrderData();
        }

    }

    private void initTab() {
        // Each fragment gets the order status it lists and the current type as strings; statuses 3
        // and 13 share tab 2, and that fragment is given "3".
        mFragments.add(FellowToBeAssignedFragment.newInstance("0", type + ""));
        mFragments.add(FellowToBeAssignedFragment.newInstance("1", type + ""));
        mFragments.add(FellowToBeAssignedFragment.newInstance("3", type + ""));
        mFragments.add(FellowToBeAssignedFragment.newInstance("5", type + ""));
        mFragments.add(FellowToBeAssignedFragment.newInstance("6", type + ""));
        mFragments.add(FellowCompletedFragment.newInstance("7", type + ""));
        mFragments.add(FellowCompletedFragment.newInstance("9", type + ""));
        tabLayout_3 = findViewById(R.id.tl_3);
        vp = findViewById(R.id.vp);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_3.setViewPager(vp);
        // Same status-to-tab mapping as in checkOrders, but without the reload.
        switch (orderState) {
            case 0:
                vp.setCurrentItem(0);
                break;
            case 1:
                vp.setCurrentItem(1);
                break;
            case 3://待指派
            case 13:
                vp.setCurrentItem(2);
                break;
            case 5:
                vp.setCurrentItem(3);
                break;
            case 6:
                vp.setCurrentItem(4);
                break;
            case 7:
                vp.setCurrentItem(5);
                break;
            case 9://退款
                vp.setCurrentItem(6);
                break;
        }
        // Swaps the loading layout for the pager once the tabs are in place.
        lly_loadding.setVisibility(View.GONE);
        vp.setVisibility(View.VISIBLE);
        // ViewPager raises values below 1 to its default of 1, so the pages next to the current
        // one are still created ahead of time.
        vp.setOffscreenPageLimit(0);
    }

    @Override
    public void onTabSelect(int position) {
        Toast.makeText(getApplicationContext(), "onTabSelect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabReselect(int position) {
        Toast.makeText(getApplicationContext(), "onTabReselect&position--->" + position, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes pages straight from mFragments, so the page count and order follow that list, and
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager.
     */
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
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
