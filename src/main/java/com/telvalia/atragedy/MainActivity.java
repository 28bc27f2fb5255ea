package com.telvalia.atragedy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * The home screen: a bottom tab bar over the tabs' fragments and the "我的" page.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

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
        rg_tab.setOnCheckedChangeListener(this);
        rg_tab.check(R.id.rb_bus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLogin();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ll_mine.setVisibility(checkedId == R.id.rb_mine ? View.VISIBLE : View.GONE);
        showTab(null);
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

    /** The header of "我的": who is logged in. */
    private void showLogin() {
        tv_name.setText("".equals(app.uuid) ? "登录/注册" : app.username);
    }
}
