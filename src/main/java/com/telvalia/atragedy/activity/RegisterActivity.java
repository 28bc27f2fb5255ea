/*
 * First registration step: the user enters a phone number, requests an SMS code from
 * Urls.getVerify, and submits the number and code to Urls.register. A successful code request
 * starts a 60-second countdown on tv_code, which blocks new requests until it ends. "Next"
 * requires a number accepted by RegexUtil, a code of at least 4 characters and a ticked agreement
 * box. On code 200 the number is handed to Register2Activity in the "mobile" extra and this screen
 * closes. The single timer field is shared by countDown and onDestroy.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.RegexUtil;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 注册页
 *
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * tv_delete is an ImageView that clears the phone field; it is visible only while that field
     * has text.
     */
    private ImageView iv_back, tv_delete;
    private RoundedImageView riv_icon;
    private EditText et_tel, et_code;
    private TextView tv_code;
    private CheckBox cb_login;
    private TextView tv_xieyi, tv_next, tv_login;
    /**
     * Holds the one active resend countdown; each new countdown replaces it, and onDestroy cancels
     * it.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        riv_icon.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button as soon as any character is typed and hides it again once
                // the field becomes empty.
                if ("".equals(s.toString())) {
                    tv_delete.setVisibility(View.GONE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        riv_icon = findViewById(R.id.riv_icon);
        et_tel = findViewById(R.id.et_tel);
        et_code = findViewById(R.id.et_code);
        tv_delete = findViewById(R.id.tv_delete);
        tv_code = findViewById(R.id.tv_code);
        cb_login = findViewById(R.id.cb_login);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_next = findViewById(R.id.tv_next);
        tv_login = findViewById(R.id.tv_login);

        // The agreement box starts checked, so "Next" goes ahead unless the user unticks it.
        cb_login.setChecked(true);
    }

    private void getVeriCode() {

        String phone = et_tel.getText().toString();
        // An empty field gets an inline error and focus, and no request is sent.
        if (phone.isEmpty() | phone.equals("")) {
            et_tel.setError("请输入手机号");
            et_tel.requestFocus();
        } else {
            String trim = "";
            // Spaces are removed before validation, e.g. "123 4567" becomes "1234567"; getCode
            // still sends the field's raw text.
            String[] split = phone.split(" ");
            for (int i = 0; i < split.length; i++) {
                trim = trim + split[i];
            }
            if (RegexUtil.validateMobileNumber(trim)) {
                Log.i("WOLF", "发送验证码");
                getCode();
            } else {
                T.showShort(getApplicationContext(), "请输入正确的手机号");
            }
        }
    }

    private void getCode() {
        PostRequest post = OkGo.<String>post(Urls.getVerify).tag(this)
                .params("mobile", et_tel.getText().toString());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                // On code 200 a fixed success message is shown; otherwise the server's "msg" is
                // shown.
                T.showShort(RegisterActivity.this.getApplication(), josn.getInteger("code") == 200 ? "验证码获取成功" : josn.getString("msg"));
                if (josn.getInteger("code") == 200) {
                    // The countdown starts only after the server confirms the code was sent.
                    countDown();
                }
            }

            @Override
            public void onError(Response<String> response) {
                T.showShort(RegisterActivity.this.getApplication(), R.string.connect_fail);
            }
        });
    }

    private void countDown() {
        if (timer != null) {
            timer.cancel();
        }
        // 60000 ms with 1000 ms ticks. Each tick shows whole seconds by integer division, e.g.
        // 45300 ms remaining shows "45s", and the button stays disabled until onFinish.
        timer = new CountDownTimer(60000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                tv_code.setEnabled(false);
                tv_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_code.setEnabled(true);
                // Restores the underlined label via Html.fromHtml and enables the button again.
                tv_code.setText(Html.fromHtml("<u>获取验证码</u>"));
                tv_code.setClickable(true);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating tv_code after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                et_tel.setText("");
                tv_delete.setVisibility(View.GONE);
                break;
            case R.id.tv_code:
                getVeriCode();
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(this, RegistrationProtocolActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_next:
                // Unlike getVeriCode, this check is made on the raw text without removing spaces.
                if (RegexUtil.validateMobileNumber(et_tel.getText().toString())) {
                    // Codes shorter than 4 characters are rejected locally, e.g. "123"; "1234" or
                    // longer is sent to the server.
                    if (et_code.getText().toString().length() < 4) {
                        T.showShort(getApplicationContext(), "验证码有误，请重新输入");
                    } else {
                        // Registration is sent only while the agreement box is ticked.
                        if(cb_login.isChecked()){
                            doRegister();
                        }else{
                            T.showShort(getApplicationContext(), "请阅读并同意“用户协议”");
                        }
                    }
                } else {
                    T.showShort(getApplicationContext(), "手机号输入有误，请重新输入");
                }

                break;

            case R.id.tv_login:
                // This screen is closed so the login screen replaces it rather than sitting on top
                // of it.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void doRegister(){
        // Posts the raw phone text and the code; the server's answer decides whether the second
        // step opens.
        PostRequest post = OkGo.<String>post(Urls.register).tag(this)
                .params("mobile", et_tel.getText().toString())
                .params("code", et_code.getText().toString());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                T.showShort(RegisterActivity.this.getApplication(), josn.getString("msg"));
                if(josn.getInteger("code")==200){
                    Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
                    // Register2Activity reads this "mobile" extra when it posts the password.
                    intent.putExtra("mobile",et_tel.getText().toString());
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // A transport failure keeps the user on this screen with the entered values
                // intact.
                T.showShort(RegisterActivity.this.getApplication(), R.string.connect_fail);
            }
        });
    }


}
