/*
 * Lets the user send a free-text message to the feedback endpoint. A text watcher keeps the submit
 * button's colour and the clickable flag in step with whether the box is empty. The submit
 * listener posts the text together with the user id. The screen closes with RESULT_OK only after
 * the server answers with code 200.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 留言
 */

public class LeavingaMessageActivity extends AppCompatActivity {

    private EditText et_content;
    private TextView tv_commit;
    private ImageView iv_back;
    private TextView tv_title;

    /**
     * True while the input holds at least one character; only the text watcher sets it, so it is
     * false until the user first types.
     */
    private boolean clickable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {

        et_content = findViewById(R.id.et_content);
        tv_commit = findViewById(R.id.tv_commit);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        tv_title.setText("留言");

        //返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //提交
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows a toast. A non-empty box is sent only when clickable is set,
                // and the watcher keeps clickable true for any non-empty text.
                if("".equals(et_content.getText().toString())){
                    T.showShort(getApplicationContext(),"内容不能为空");
                }else{
                    if(clickable){
                        doCommit();
                    }
                }
            }
        });

        //按钮是否可用
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text, even a single space, turns the button blue and enables sending;
                // clearing the box turns it grey again.
                if("".equals(charSequence.toString())){
                    tv_commit.setBackgroundResource(R.drawable.shap_gray_5dp);
                    clickable = false;
                }else{
                    tv_commit.setBackgroundResource(R.drawable.shap_blue_5dp);
                    clickable = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    //提交数据
    private void doCommit() {

        // No progress dialog surrounds this request, and the message text is read at the moment of
        // sending.
        OkGo.<String>post(Urls.Feedback)
                .tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("message",et_content.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // Only code 200 closes the screen with RESULT_OK; a refusal shows the server's msg.
                        T.showShort(getApplicationContext(),josn.getInteger("code") == 200 ? "反馈成功！" : josn.getString("msg"));
                        if(josn.getInteger("code") == 200){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A failed connection only shows a toast and leaves the message in place
                        // for another try.
                        T.showShort(getApplicationContext(),R.string.connect_fail);
                    }
                });

    }
}
