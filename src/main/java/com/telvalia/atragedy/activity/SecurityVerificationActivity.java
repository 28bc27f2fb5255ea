/*
 * Verifies the user's current phone number with an SMS code before moving on to
 * BindNewPhoneNumberActivity. The number arrives in the "tel" extra and is shown read-only. Two
 * text watchers keep the clickable flag and the commit button's colour in step with whether both
 * fields are non-empty. A commit is sent only when that flag is set, the number validates, and
 * codeSent shows a code request has succeeded. The check posts the stored user id, phone and code
 * to Urls.checkphone. On code 200 it opens the next screen and returns RESULT_OK; otherwise it
 * shows an inline error that clears when the code is edited.
 */
package com.telvalia.atragedy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.RegexUtil;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 安全验证
 *
 */

public class SecurityVerificationActivity extends BaseActivity {

    private EditText et_tel, et_code;
    private TextView tv_getCode, tv_codeError, tv_commit;
    /**
     * timer drives the 60-second resend countdown; closeTimer drives the 3-second auto-close of
     * the bind-success dialog.
     */
    private CountDownTimer timer, closeTimer;
    private AlertDialog picDialog;
    /**
     * Mirrors whether both fields are non-empty; taps on the commit button are ignored while it is
     * false.
     */
    private boolean clickable = false;
    /**
     * Set to true only after a code request returns 200, and not reset afterwards within this
     * activity instance.
     */
    private boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_verification);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("安全验证");
        et_tel = findViewById(R.id.et_tel);
        et_code = findViewById(R.id.et_code);
        tv_getCode = findViewById(R.id.tv_getCode);
        tv_codeError = findViewById(R.id.tv_codeError);
        tv_commit = findViewById(R.id.tv_commit);

        // Focus is turned off on the phone field, so the number passed in cannot be edited through
        // the keyboard.
        et_tel.setText(getIntent().getStringExtra("tel"));
        et_tel.setFocusable(false);
        et_tel.setFocusableInTouchMode(false);

        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVeriCode();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the flag the tap does nothing, and the button keeps its gray background.
                if (clickable) {
                    String phone = et_tel.getText().toString();
                    if (phone.isEmpty() | phone.equals("")) {
                        et_tel.setError("请输入手机号");
                        et_tel.requestFocus();
                    } else {
                        String trim = "";
                        // Spaces are stripped only for validation, e.g. "123 4567" becomes
                        // "1234567"; doCode sends the raw text.
                        String[] split = phone.split(" ");
                        for (int i = 0; i < split.length; i++) {
                            trim = trim + split[i];
                        }
                        if (RegexUtil.validateMobileNumber(trim)) {
                            // Submission needs a successful code request in this activity
                            // instance, not just a typed code.
                            if(!codeSent){
                                T.showShort(getApplicationContext(), "请获取验证码");
                            }else{
                                doCode();
                            }
                        } else {
                            T.showShort(getApplicationContext(), "请输入正确的手机号");
                        }
                    }
                }

            }
        });

        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same enable rule as the code watcher: gray and disabled if either field is
                // empty, blue and enabled otherwise.
                if ("".equals(et_code.getText().toString()) || "".equals(s.toString())) {
                    tv_commit.setBackgroundResource(R.drawable.shap_gray_5dp);
                    clickable = false;
                } else {
                    tv_commit.setBackgroundResource(R.drawable.shap_blue_5dp);
                    clickable = true;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The phone field is checked here too, because the button needs both fields
                // filled.
                if ("".equals(et_tel.getText().toString()) || "".equals(s.toString())) {
                    tv_commit.setBackgroundResource(R.drawable.shap_gray_5dp);
                    clickable = false;
                } else {
                    tv_commit.setBackgroundResource(R.drawable.shap_blue_5dp);
                    clickable = true;
                }
                // Any edit to the code hides the error label shown after a failed check.
                tv_codeError.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void doCode(){
        // The user id comes from UuidUtil.getUuid(), so the check applies to the currently stored
        // user.
        PostRequest post = OkGo.<String>post(Urls.checkphone).tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("phone", et_tel.getText().toString())
                .params("code", et_code.getText().toString());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                T.showShort(SecurityVerificationActivity.this.getApplication(), josn.getString("msg"));
                // On success the next screen is started and RESULT_OK is set for the caller before
                // this activity finishes.
                if(josn.getInteger("code")==200){
                    Intent intent = new Intent(SecurityVerificationActivity.this, BindNewPhoneNumberActivity.class);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    // The error label stays visible until the code field changes.
                    tv_codeError.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(Response<String> response) {
                T.showShort(SecurityVerificationActivity.this.getApplication(), R.string.connect_fail);
            }
        });
    }


    private void getVeriCode() {

        String phone = et_tel.getText().toString();
        if (phone.isEmpty() | phone.equals("")) {
            et_tel.setError("请输入手机号");
            et_tel.requestFocus();
        } else {
            String trim = "";
            String[] split = phone.split(" ");
            for (int i = 0; i < split.length; i++) {
                trim = trim + split[i];
            }
            // Same validation as the commit path, but no codeSent check, since this is what sends
            // the code.
            if (RegexUtil.validateMobileNumber(trim)) {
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
                T.showShort(SecurityVerificationActivity.this.getApplication(), josn.getString("msg"));
                // The countdown starts and codeSent becomes true only when the server returns 200;
                // any other code just shows "msg".
                if (josn.getInteger("code") == 200) {
                    countDown();
                    codeSent = true;
                    Log.i("WOLF", "code sent");
                }
            }

            @Override
            public void onError(Response<String> response) {
                T.showShort(SecurityVerificationActivity.this.getApplication(), R.string.connect_fail);
            }
        });
    }

    private void countDown() {
        if (timer != null) {
            timer.cancel();
        }
        // 60000 ms with 1000 ms ticks; a tick with 12800 ms left shows "12s", and the button stays
        // disabled until onFinish.
        timer = new CountDownTimer(60000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCode.setEnabled(false);
                tv_getCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_getCode.setEnabled(true);
                // On this screen the label is restored as plain text.
                tv_getCode.setText("获取验证码");
                tv_getCode.setClickable(true);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the resend countdown so it does not update views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 绑定手机成功提示框
     */
    private void showBindSuccessDialog() {
        // show() is called first so the dialog's window exists before its padding, gravity,
        // background, width and content view are changed. The width is set to the full display
        // width, and touches outside the dialog do not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_bind_success, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        // The content text is looked up in the inflated layout so the countdown below can update
        // it.
        final TextView tv_content = v.findViewById(R.id.tv_content);

        // 3000 ms with 1000 ms ticks: the text shows whole seconds left, e.g. 1900 ms shows "1",
        // and onFinish closes the activity.
        closeTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_content.setText("成功绑定新手机号，" + millisUntilFinished / 1000 + "秒后页面自动进行跳转......");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();

    }


}
