/*
 * Second registration step: it takes the phone number passed in the "mobile" extra, collects a
 * password and its repeat, and posts all three to Urls.register_password. A response with code 200
 * is mapped to a User whose id and phone go into the static fields on app, together with the
 * entered password. The login info is then saved through UuidUtil, MainActivity is opened and this
 * screen closes. Any other code only shows the server's "msg", and a transport failure shows the
 * connect_fail string.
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
import com.telvalia.atragedy.MainActivity;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.bean.User;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 注册2页
 *
 */

public class Register2Activity extends BaseActivity {


    private ImageView iv_back;
    private RoundedImageView riv_icon;
    /**
     * et_tel holds the first password entry, sent as "password", and et_password holds the repeat,
     * sent as "re_password".
     */
    private EditText et_tel, et_password;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);

        initView();
    }

    private void initView() {

        iv_back = findViewById(R.id.iv_back);
        riv_icon = findViewById(R.id.riv_icon);
        et_tel = findViewById(R.id.et_tel);
        et_password = findViewById(R.id.et_password);
        tv_login = findViewById(R.id.tv_login);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: first field empty, then second field empty, then both
                // at least 6 characters. For example, entries "12345" and "123456" pass the empty
                // checks but fail the length check, so the length toast is shown. No upper length
                // limit and no comparison of the two entries is made here.
                if("".equals(et_tel.getText().toString())){
                    T.showShort(getApplicationContext(),"请输入密码");
                }else if("".equals(et_password.getText().toString())){
                    T.showShort(getApplicationContext(),"请确认密码");
                }else if(et_tel.getText().toString().length()>=6&&et_password.getText().toString().length()>=6){
                    doRegister();
                }else{
                    T.showShort(getApplicationContext(),"密码长度6-18位");
                }
            }
        });



    }


    private void doRegister(){
        // The mobile value is read from the launching intent, which RegisterActivity fills after
        // its own code check succeeds.
        PostRequest post = OkGo.<String>post(Urls.register_password).tag(this)
                .params("mobile", getIntent().getStringExtra("mobile"))
                .params("password", et_tel.getText().toString())
                .params("re_password", et_password.getText().toString());
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The server's "msg" is shown whether or not registration succeeded.
                JSONObject josn = JSON.parseObject(response.body());
                T.showShort(Register2Activity.this.getApplication(), josn.getString("msg"));
                if(josn.getInteger("code")==200){
                    // The "result" object is serialized back to a string and then mapped onto User
                    // by fastjson.
                    User user = JSON.parseObject(josn.getJSONObject("result").toString(), User.class);
                    app.uuid = user.getUserid();
                    app.username = user.getTel();
                    // The password kept in app comes from the second (repeat) field.
                    app.password = et_password.getText().toString();
                    // This runs only after uuid, username and password have been set on app.
                    UuidUtil.saveLoginInfo(Register2Activity.this);
                    Intent intent = new Intent(Register2Activity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this step from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Only transport failures arrive here; a non-200 code in a readable response
                // leaves the user on this screen.
                T.showShort(Register2Activity.this.getApplication(), R.string.connect_fail);
            }
        });
    }




}
