/*
 * Collects a star rating and a comment for one order and posts them to Urls.commitOrd. The order
 * id arrives as the "cid" string extra. doCommit checks that a score and some text are present,
 * then sends cid, star, the comment and the value from UuidUtil.getUuid(). When the server replies
 * with code 200, the screen sets result 200 and closes, and that is the result the details screen
 * waits for.
 */
package com.telvalia.atragedy.activity.pinche;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
 * 去评价
 */

public class FellowEvaluateActivity extends AppCompatActivity {
    private TextView tv_title;
    private TextView tv_number;
    private RatingBar rating;
    private EditText et_content;
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fellow_evaluate);

        initView();

    }

    private void initView() {
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评价");
        rating = findViewById(R.id.rating);
        et_content = findViewById(R.id.et_content);
        tv_number = findViewById(R.id.tv_number);
        tv_commit = findViewById(R.id.tv_commit);

        //监听EditText输入的字符和记录字符的数量
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the full current length over 50, e.g. twelve characters give 12/50; the
                // watcher only counts and does not cut the text.
                tv_number.setText(s.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommit();
            }
        });
        // Starting at zero stars makes the first check in doCommit fail until the user picks a
        // rating.
        rating.setRating(0);
    }

    private void doCommit() {

        // The checks run in order, so an unrated form reports the missing score even when the
        // comment is also empty.
        if (rating.getRating() == 0) {
            T.showShort(getApplicationContext(), "请先打分");
        } else if (TextUtils.isEmpty(et_content.getText())) {
            T.showShort(getApplicationContext(), "请输入评价内容");
        } else {
            OkGo.<String>post(Urls.commitOrd)//
                    .tag(this)//
                    .params("cid", getIntent().getStringExtra("cid"))
                    .params("star", rating.getRating() + "")
                    .params("commit", et_content.getText().toString())
                    .params("uid", UuidUtil.getUuid())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Any parse failure or missing "code" key shows the generic
                                // error and leaves the screen open.
                                JSONObject josn = JSON.parseObject(response.body());
                                // The server message is shown before the code check, so it appears
                                // on success and on failure alike.
                                T.showShort(getApplicationContext(), josn.getString("msg"));
                                if (josn.getInteger("code") == 200) {
                                    setResult(200);
                                    finish();
                                }
                            } catch (Exception e) {
                                T.showShort(getApplicationContext(), R.string.error_mesage);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Network or HTTP failures leave the form and its input in place.
                            T.showShort(getApplicationContext(), R.string.connect_fail);
                        }
                    });
        }
    }
}
