/*
 * Changes the password. onClick requires the old password and the new one to have at least 6
 * characters each, and the two entries of the new one to match. doCommit then posts the uuid, the
 * old password and both new entries to editpassword while the loading dialog shows. The server's
 * msg is shown for every reply. Only code 200 stores the new password in app.password, calls
 * UuidUtil.saveLoginInfo and closes the screen.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * 修改密码: the old password and the new one twice (editpassword); the new one is kept for the login.
 */
public class ModifyPassword extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_commit;
    private EditText et_old_password, et_password, et_password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        et_old_password = findViewById(R.id.et_old_password);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        tv_commit = findViewById(R.id.tv_commit);
        tv_title.setText("修改密码");
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Checks run in order and stop at the first failure; an old password under 6
                // characters counts as not entered, so an empty one shows "请输入原密码".
                String password = et_password.getText().toString();
                if (et_old_password.getText().toString().length() < 6) {
                    T.showShort(getApplicationContext(), "请输入原密码");
                } else if (password.length() < 6) {
                    T.showShort(getApplicationContext(), "密码长度6-18位");
                } else if (!password.equals(et_password2.getText().toString())) {
                    T.showShort(getApplicationContext(), "两次密码不一致");
                } else {
                    doCommit();
                }
                break;
        }
    }

    private void doCommit() {
        ShowDialong();
        OkGo.<String>post(Urls.editpassword).tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("old_password", et_old_password.getText().toString())
                .params("password", et_password.getText().toString())
                .params("re_password", et_password2.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getApplication(), josn.getString("msg"));
                        if (josn.getInteger("code") == 200) {
                            // The new password replaces the old one in app.password before
                            // saveLoginInfo runs, so the saved login follows the change.
                            app.password = et_password.getText().toString();
                            UuidUtil.saveLoginInfo(ModifyPassword.this);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a connection failure nothing is stored and the screen stays open, so
                        // the user can try again.
                        DismissDialong();
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }
}
