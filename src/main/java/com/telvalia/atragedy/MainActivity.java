/*
 * Runs the home screen, where a bottom RadioGroup switches between four tab fragments and the "我的"
 * panel (ll_mine). A tab's fragment is made the first time its tab is checked and is kept after
 * that, and showTab swaps which one is visible while `current` tracks it. The "我的" header and rows
 * check the login through UuidUtil.getUuid(): an empty value sends the user to LoginActivity, any
 * other opens the chosen screen. showLogin refreshes the header on every resume and after
 * SetActivity returns, and a logout reported by SetActivity also makes three tabs reload their
 * lists. Requests carry this activity as their tag and are cancelled in onDestroy.
 */
package com.telvalia.atragedy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MessageActivity;
import com.telvalia.atragedy.activity.MyCharteredCarActivity;
import com.telvalia.atragedy.activity.MyTripActivity;
import com.telvalia.atragedy.activity.SetActivity;
import com.telvalia.atragedy.activity.pinche.MyFellowOrderCarActivity;
import com.telvalia.atragedy.fragment.CarpoolingFragment;
import com.telvalia.atragedy.fragment.CharteredFragment;
import com.telvalia.atragedy.fragment.ShuttleBusFragment;
import com.telvalia.atragedy.fragment.TourismFragment;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * The home screen: a bottom tab bar over the tabs' fragments and the "我的" page.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Request code for SetActivity, so onActivityResult can tell its result apart from the results
     * the fragments get through super.
     */
    private static final int REQ_SET = 100;

    private RadioGroup rg_tab;
    private LinearLayout ll_mine;
    private TextView tv_name;

    /**
     * Each tab fragment stays null until its tab is first checked, which is why onActivityResult
     * checks it for null before calling it.
     */
    private ShuttleBusFragment shuttleBusFragment;
    private CharteredFragment charteredFragment;
    private TourismFragment tourismFragment;
    private CarpoolingFragment carpoolingFragment;
    /** The fragment of the tab shown now; null on "我的". */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_tab = findViewById(R.id.rg_tab);
        ll_mine = findViewById(R.id.ll_mine);
        tv_name = findViewById(R.id.tv_name);
        // The header and the five rows share onClick; when logged in, a tap on the header matches
        // no case there and does nothing.
        int[] rows = {R.id.tv_name, R.id.rl_trip, R.id.rl_chartered, R.id.rl_carpool, R.id.rl_message, R.id.rl_set};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        // The listener is set before the first check so that checking the bus tab runs
        // onCheckedChanged and shows its fragment at launch.
        rg_tab.setOnCheckedChangeListener(this);
        rg_tab.check(R.id.rb_bus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume lets the header follow a login or logout made on another screen,
        // for example once LoginActivity closes.
        showLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs' fragments get their own results through super.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SET && resultCode == RESULT_OK) {
            // Type "1": the profile changed; "2": logged out, which the tabs' lists follow.
            showLogin();
            // Only the bus, tourism and carpool fragments reload here, and each one is skipped if
            // its tab was never opened.
            if ("2".equals(data.getStringExtra("type"))) {
                if (shuttleBusFragment != null) {
                    shuttleBusFragment.upDateData();
                }
                if (tourismFragment != null) {
                    tourismFragment.upDateData();
                }
                if (carpoolingFragment != null) {
                    carpoolingFragment.upDateData();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // "我的" is a plain layout and not a fragment, so it is toggled here while the switch below
        // handles the fragments.
        ll_mine.setVisibility(checkedId == R.id.rb_mine ? View.VISIBLE : View.GONE);
        switch (checkedId) {
            case R.id.rb_bus:
                if (shuttleBusFragment == null) {
                    shuttleBusFragment = ShuttleBusFragment.newInstance("", "");
                }
                showTab(shuttleBusFragment);
                break;
            case R.id.rb_chartered:
                if (charteredFragment == null) {
                    charteredFragment = CharteredFragment.newInstance("", "");
                }
                showTab(charteredFragment);
                break;
            case R.id.rb_tourism:
                if (tourismFragment == null) {
                    tourismFragment = TourismFragment.newInstance("", "");
                }
                showTab(tourismFragment);
                break;
            case R.id.rb_carpool:
                if (carpoolingFragment == null) {
                    carpoolingFragment = CarpoolingFragment.newInstance("", "");
                }
                showTab(carpoolingFragment);
                // Its list loads when it is shown, not when it is made.
                carpoolingFragment.upDateData();
                break;
            default:
                // rb_mine, or any unlisted id, lands here, and null hides the current fragment so
                // that only ll_mine is visible.
                showTab(null);
        }
    }

    @Override
    public void onClick(View v) {
        // An empty uuid means nobody is logged in, so every tap, the header included, opens
        // LoginActivity instead of its target.
        if ("".equals(UuidUtil.getUuid())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.rl_trip:
                startActivity(new Intent(this, MyTripActivity.class));
                break;
            case R.id.rl_chartered:
                startActivity(new Intent(this, MyCharteredCarActivity.class));
                break;
            case R.id.rl_carpool:
                startActivity(new Intent(this, MyFellowOrderCarActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.rl_set:
                // Only settings is started for a result, because a profile change or a logout
                // there has to show up on this screen.
                startActivityForResult(new Intent(this, SetActivity.class), REQ_SET);
                break;
        }
    }

    /** Shows the tab's fragment (null: none) and hides the one shown before. */
    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment != null) {
            // A fragment goes into fl_content once and later is only shown again, so a hidden tab
            // keeps its views and state.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_content, fragment);
            }
        }
        // commitNow applies the change before it returns, so `current` and isAdded() agree with
        // the screen when the next tab is picked.
        transaction.commitNow();
        current = fragment;
    }

    /** The header of "我的": "登录/注册", or the user's nickname from the server. */
    private void showLogin() {
        if ("".equals(UuidUtil.getUuid())) {
            tv_name.setText("登录/注册");
            return;
        }
        // The cached username (LoginActivity stores the phone in it) shows at once and is replaced
        // by the server's nickname if the request succeeds.
        tv_name.setText(app.username);
        OkGo.<String>post(Urls.personal_information_show).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // The uuid is checked again because a logout can happen while the request
                        // runs, and a late reply would otherwise overwrite "登录/注册".
                        if (josn.getInteger("code") == 200 && !"".equals(UuidUtil.getUuid())) {
                            tv_name.setText(josn.getJSONObject("result").getString("username"));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tagged requests keeps a late reply from setting tv_name after the
        // activity is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
