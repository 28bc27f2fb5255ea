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
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * The home screen: a bottom tab bar over the tabs' fragments and the "我的" page.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private static final int REQ_SET = 100;

    private RadioGroup rg_tab;
    private LinearLayout ll_mine;
    private TextView tv_name;

    /** The fragment of the tab shown now; null on "我的". */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_tab = findViewById(R.id.rg_tab);
        ll_mine = findViewById(R.id.ll_mine);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        findViewById(R.id.rl_set).setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(this);
        rg_tab.check(R.id.rb_bus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tabs' fragments get their own results through super.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SET && resultCode == RESULT_OK) {
            // Type "1": the profile changed; "2": logged out. Either way the header reads anew.
            showLogin();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ll_mine.setVisibility(checkedId == R.id.rb_mine ? View.VISIBLE : View.GONE);
        showTab(null);
    }

    @Override
    public void onClick(View v) {
        if ("".equals(UuidUtil.getUuid())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (v.getId()) {
        }
    }

    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_content, fragment);
            }
        }
        transaction.commitNow();
        current = fragment;
    }

    /** The header of "我的": "登录/注册", or the user's nickname from the server. */
    private void showLogin() {
        if ("".equals(UuidUtil.getUuid())) {
            tv_name.setText("登录/注册");
            return;
        }
        tv_name.setText(app.username);
        OkGo.<String>post(Urls.personal_information_show).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200 && !"".equals(UuidUtil.getUuid())) {
                            tv_name.setText(josn.getJSONObject("result").getString("username"));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
