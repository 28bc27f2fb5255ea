/*
 * Screen for binding a new phone number to the current user in two server steps. Tapping the code
 * label checks the number and posts it to Urls.getVerify; a 200 reply starts a 60-second resend
 * lockout and sets codeSent. Two text watchers keep clickable, and the commit button's colour, in
 * step with whether both the phone and code fields hold text. Commit needs clickable, a valid
 * number and codeSent before it posts to Urls.editphone. A 200 reply there opens a success dialog
 * whose 3-second countdown closes the activity, and onDestroy cancels both timers and dismisses
 * that dialog.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 绑定新手机号码
 */

public class BindNewPhoneNumberActivity extends BaseActivity {
    private EditText et_tel,et_code;
    private TextView tv_getCode,tv_codeError,tv_commit;
    private CountDownTimer timer;
    /**
     * True only while both the phone and code fields are non-empty; while it is false the commit
     * handler does nothing, not even a toast.
     */
    private boolean clickable=false;
    /**
     * Set only after the code request gets a 200 reply, and never cleared afterwards, so it stays
     * true for the rest of this activity's life.
     */
    private boolean codeSent=false;
    /**
     * Kept in a field so onDestroy can dismiss the success dialog if the activity goes away first.
     */
    private AlertDialog picDialog;
    /**
     * Runs the 3-second auto-close after a successful bind; cancelled in onDestroy.
     */
    private CountDownTimer closeTimer;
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
        ((TextView) findViewById(R.id.tv_title)).setText("绑定新手机号码");
        et_tel=findViewById(R.id.et_tel);
        et_code=findViewById(R.id.et_code);
        tv_getCode=findViewById(R.id.tv_getCode);
        tv_codeError=findViewById(R.id.tv_codeError);
        tv_commit=findViewById(R.id.tv_commit);
        tv_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVeriCode();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while either field is empty are ignored without feedback; the grey
                // background is the only sign.
                if (clickable){
                    String phone=et_tel.getText().toString();
                    if (phone.isEmpty()|phone.equals("")){
                        et_tel.setError("请输入手机号");
                        et_tel.requestFocus();
                    }else{
                        // Spaces are removed before validation: "12 34 5" splits into "12", "34",
                        // "5" and joins back as "12345"; empty pieces from double spaces add
                        // nothing.
                        String[] split = phone.split(" ");
                        phone = "";
                        for (int i = 0; i < split.length; i++) {
                            phone += split[i];
                        }
                        if (RegexUtil.validateMobileNumber(phone)) {
                            // A valid number is not enough: the code request must already have
                            // succeeded.
                            if (!codeSent){
                                T.showShort(getApplicationContext(),"请获取验证码");
                            }else{
                                doEditPhone();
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged gets the phone field's new text as charSequence, so the pair
                // checked is the new phone text and the current code text; if either is empty the
                // button goes grey.
                if ("".equals(et_code.getText().toString())||"".equals(charSequence.toString())){
                    tv_commit.setBackgroundResource(R.drawable.shap_gray_5dp);
                    clickable=false;
                }else{
                    tv_commit.setBackgroundResource(R.drawable.shap_blue_5dp);
                    clickable=true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the phone watcher, with the roles swapped: the new code text and the
                // current phone text must both be non-empty.
                if ("".equals(et_tel.getText().toString())||"".equals(charSequence.toString())){
                    tv_commit.setBackgroundResource(R.drawable.shap_gray_5dp);
                    clickable=false;
                }else{
                    tv_commit.setBackgroundResource(R.drawable.shap_blue_5dp);
                    clickable=true;
                }
                // Any edit to the code hides the code error label.
                tv_codeError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Posts the user id, the phone field with spaces removed and the raw code. The server's msg is
     * toasted whether the bind succeeds or fails, and only code 200 opens the success dialog.
     */
    private void doEditPhone(){
        OkGo.<String>post(Urls.editphone)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("phone",et_tel.getText().toString().replace(" ", ""))
                .params("code",et_code.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getApplication(),josn.getString("msg"));
                        if (josn.getInteger("code")==200){
                            showBindSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport failure shows the generic connect_fail string and leaves the
                        // screen as it is.
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }

    /**
     * Same empty check, space stripping and RegexUtil validation as the commit path; only a number
     * that passes triggers the request.
     */
    private void getVeriCode(){
        String phone=et_tel.getText().toString();
        if (phone.isEmpty()|phone.equals("")){
            et_tel.setError("请输入手机号");
            et_tel.requestFocus();
        }else{
            String[] split = phone.split(" ");
            phone = "";
            for (int i = 0; i < split.length; i++) {
                phone += split[i];
            }
            if (RegexUtil.validateMobileNumber(phone)) {
                getCode();
            } else {
                T.showShort(getApplicationContext(), "请输入正确的手机号");
            }
        }
    }

    /**
     * The number is read again from the field and stripped with replace, which gives the same
     * digits the validation saw.
     */
    private void getCode(){
        OkGo.<String>post(Urls.getVerify)
                .tag(this)
                .params("mobile", et_tel.getText().toString().replace(" ", ""))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getApplication(),josn.getString("msg"));
                        if (josn.getInteger("code")==200){
                            // The lockout and codeSent start only on a 200 reply; any other code
                            // just shows the server's message.
                            countDown();
                            codeSent = true;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }

    private void countDown(){
        // Cancelling first stops an older countdown from also writing to the label.
        if (timer != null){
            timer.cancel();
        }
        // 60000 ms in steps of 1000 ms. The label shows whole seconds by integer division, so
        // 45500 ms left reads "45s".
        timer=new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // The label is disabled on every tick, so no new code request can start until
                // onFinish enables it again.
                tv_getCode.setEnabled(false);
                tv_getCode.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_getCode.setEnabled(true);
                tv_getCode.setText("获取验证码");
                tv_getCode.setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so no tick or finish callback touches views after the activity
        // is gone.
        if (timer != null){
            timer.cancel();
        }
        if (closeTimer != null){
            closeTimer.cancel();
        }
        if (picDialog != null){
            picDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * The dialog is shown first and its window adjusted afterwards. The inflated layout replaces
     * the window content only after show(), once the AlertDialog has set up its own content.
     */
    private void showBindSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        picDialog=builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        // Zero padding and a transparent background let the custom layout fill the window edge to
        // edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity( Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_bind_success, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The dialog is made as wide as the screen.
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        window.setAttributes(p);
        window.setContentView(v);
        final TextView tv_content=v.findViewById(R.id.tv_content);
        // 3000 ms ticking every 1000 ms. The text shows the whole seconds left, so 2999 ms shows
        // 2, and onFinish closes the activity.
        closeTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                tv_content.setText("成功绑定新手机号，" + l / 1000 + "秒后页面自动进行跳转......");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }
}
