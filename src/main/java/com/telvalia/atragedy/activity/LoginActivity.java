/*
 * Logs in with phone and password. onClick checks the phone with RegexUtil and requires a password
 * of at least 6 characters, then doLogin posts both to the login endpoint while the loading dialog
 * shows. On code 200 the returned User fills app's uuid, username and password,
 * UuidUtil.saveLoginInfo saves the login, and the screen closes. Any other code shows the server's
 * msg and keeps the screen open. The register link replaces this screen, while the forgot-password
 * screen opens on top of it.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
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
import com.telvalia.atragedy.bean.User;
import com.telvalia.atragedy.util.RegexUtil;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * 登录页: phone and password; on success the login is kept (UuidUtil) and the screen closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_tel, et_password;
    private TextView tv_title, tv_login, tv_register, tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        et_tel = findViewById(R.id.et_tel);
        et_password = findViewById(R.id.et_password);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);
        tv_title.setText("登录");

        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                if (!RegexUtil.validateMobileNumber(et_tel.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入正确的手机号");
                } else if (et_password.getText().toString().length() < 6) {
                    T.showShort(getApplicationContext(), "密码长度6-18位");
                } else {
                    doLogin();
                }
                break;
            case R.id.tv_register:
                // RegisterActivity's own login link opens a new login screen, so this one closes.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.tv_forget:
                // This screen stays underneath, so the user comes back to it after resetting the
                // password.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    private void doLogin() {
        // The dialog shows before the request and each callback dismisses it first, so it closes
        // with any reply or failure.
        ShowDialong();
        OkGo.<String>post(Urls.login).tag(this)
                .params("mobile", et_tel.getText().toString())
                .params("password", et_password.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            User user = JSON.parseObject(josn.getJSONObject("result").toString(), User.class);
                            app.uuid = user.getUserid();
                            // The phone number becomes the username, and MainActivity shows that
                            // in its header until the server's nickname arrives.
                            app.username = user.getTel();
                            app.password = et_password.getText().toString();
                            UuidUtil.saveLoginInfo(LoginActivity.this);
                            // Closing returns to the screen that opened login, and MainActivity's
                            // onResume then updates its header.
                            finish();
                        } else {
                            T.showShort(getApplication(), josn.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }
}
