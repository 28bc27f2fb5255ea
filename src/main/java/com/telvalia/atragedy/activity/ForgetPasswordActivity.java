/*
 * Resets an account password using an SMS code. The code button runs getVeriCode, which checks the
 * phone field and calls getCode. A 200 reply starts a 60-second countdown that disables the button
 * and shows the seconds left. The submit button checks the phone, a password of at least six
 * characters and that both password fields match, and it shows a dialog on a mismatch. When all
 * checks pass, doForget posts the number, both passwords and the code. A 200 reply opens the
 * success screen and closes this one, and onDestroy cancels any running timer.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
        private ImageView iv_back;
        private EditText et_tel;
        private TextView tv_code,tv_commit;
        private  TextView tv_title;
        private EditText et_code;
    /**
     * Countdown for the code button. It is null until the first accepted code request.
     */
    private CountDownTimer timer;
    private EditText et_password;
    private EditText et_password2;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_forget_password);
            initView();
            setListener();
        }
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }
        private void initView() {
            iv_back = findViewById(R.id.iv_back);
            et_tel = findViewById(R.id.et_tel);
            et_password = findViewById(R.id.et_password);
            et_password2 = findViewById(R.id.et_password2);
            et_code = findViewById(R.id.et_code);
            tv_code = findViewById(R.id.tv_code);
            tv_commit = findViewById(R.id.tv_commit);
            tv_title = findViewById(R.id.tv_title);
            tv_title.setText("忘记密码");
        }

    private void getVeriCode() {
        String phone = et_tel.getText().toString();
        // An empty field gets an error mark and focus, and no code is requested.
        if (phone.isEmpty() || phone.equals("")) {
            et_tel.setError("请输入手机号");
            et_tel.requestFocus();
        }else {
            // Spaces are removed before validation, so "138 0000 0000" is checked as
            // "13800000000". The requests send the number without them too.
            String[] split = phone.split(" ");
            phone = "";
            for (int i = 0;i < split.length;i++){
                phone = phone+split[i];
            }
            // A number that fails the mobile pattern only shows a toast, and no request is sent.
            if (!RegexUtil.validateMobileNumber(phone)){
                T.showShort(getApplicationContext(),"请输入正确的手机号");
            }else {
                getCode();

            }
        }

    }

    private void countDown() {
        // A countdown still running (a second tap before the first answer) is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 60000 ms in 1000 ms steps. Each tick shows whole seconds left, so 45000 ms reads
        // "45s".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long saveTime) {
                tv_code.setEnabled(false);
                tv_code.setText(saveTime / 1000 + "s");
            }
            @Override
            public void onFinish() {
                // Re-enables the button and restores its label so a new code can be requested.
                tv_code.setEnabled(true);
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from updating the label after the activity is
        // destroyed.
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
		// Submit checks run in order: phone present, phone valid after removing spaces, password
		// length, then matching passwords. The first failure stops the chain.
		case R.id.tv_commit:
			String phone = et_tel.getText().toString();
            if (phone.isEmpty() || phone.equals("")) {
                et_tel.setError("请输入手机号");
                et_tel.requestFocus();
            }else {
                String[] split = phone.split(" ");
                phone = "";
                for (int i = 0;i < split.length;i++){
                    phone = phone+split[i];
                }
                if (!RegexUtil.validateMobileNumber(phone)){
                    T.showShort(getApplicationContext(),"请输入正确的手机号");
                }else {
                    // Length is checked on the first password field only, because the second must
                    // equal it exactly.
                    if (et_password.getText().toString().length() < 6) {
                        T.showShort(getApplicationContext(), "密码位数小于六位，请重新输入");
                    } else {
                        if (!et_password.getText().toString().equals(et_password2.getText().toString())) {
                            showDefailDialog();
                        }else {
                            doForget();
                        }
                    }
                }
		}
            break;

        case R.id.tv_code: //获取验证码
            getVeriCode();
            break;
        }
	}

    /**
     * Shows a full-width, centred, transparent-backed dialog with a custom layout to tell the user
     * that the two passwords differ.
     */
    private void showDefailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog picDialog = builder.create();//获取dialog

        picDialog.show();// 显示对话框

        // The window is adjusted after show(), and its content is then replaced by the inflated
        // layout.
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setGravity(Gravity.CENTER);  // 设置对话框居中显示
        View v = View.inflate(this, R.layout.dialog_modify_faide, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);// 设置窗口背景为透明
        // Outside taps do not close the dialog, so its own button is the way to dismiss it.
        picDialog.setCanceledOnTouchOutside(false);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the display.
        lParams.width = display.getWidth(); // 设置宽度
        window.setAttributes(lParams);
        window.setContentView(v);

        TextView tv_commit = v.findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
    }

    /**
     * Sends the number without spaces, both passwords and the typed code. The server's msg is
     * shown for any parsed reply, success or not.
     */
    private void doForget() {
        OkGo.<String>post(Urls.forgotpassword)     // 请求方式和请求url
                .tag(this)
                .params("mobile",et_tel.getText().toString().replace(" ", ""))
                .params("password",et_password.getText().toString())
                .params("re_password",et_password2.getText().toString())
                .params("code",et_code.getText().toString())

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getApplication(), josn.getString("msg"));
                        if (josn.getInteger("code") ==  200) {
                            Intent intent = new Intent(ForgetPasswordActivity.this,ModifySuccessfullyActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(),R.string.connect_fail);
                    }
                });
    }

    /**
     * Requests an SMS code for the number in the phone field, without its spaces.
     */
    private void getCode() {
        OkGo.<String>post(Urls.getVerify)     // 请求方式和请求url
                .tag(this)
                .params("mobile",et_tel.getText().toString().replace(" ", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // A rejected request shows the server's msg.
                        T.showShort(getApplication(), josn.getInteger("code") ==  200 ? "获取成功" : josn.getString("msg"));
                        if (josn.getInteger("code") ==  200) {
                            // The countdown starts only after the server accepts the request, so a
                            // rejected one leaves the button usable at once.
                            countDown();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(),R.string.connect_fail);
                    }
                });
    }
}
