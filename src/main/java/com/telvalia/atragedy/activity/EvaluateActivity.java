/*
 * Lets the user rate a trip with stars and optional text, then posts the evaluation. A counter
 * tracks the text length against 50, and sending is refused until a rating above zero is chosen.
 * The id and type come from the intent extras that DetailsActivity sets. A reply with code 200
 * ends the activity with RESULT_OK, which makes the caller reload.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 评价页面
 * */
public class EvaluateActivity extends AppCompatActivity {
    private TextView tv_commit,tv_number,tv_title;
    private RatingBar rating;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
    }

    private void initView(){
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvaluateActivity.this.finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评价");
        rating = findViewById(R.id.rating);
        et_content = findViewById(R.id.et_content);
        tv_number = findViewById(R.id.tv_number);
        tv_commit = findViewById(R.id.tv_commit);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 50, so 12 characters gives "12/50"; only the
                // counter is updated here.
                tv_number.setText(s.length()+"/50");
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               doCommit();
            }
        });
        // Starting at zero makes doCommit refuse to send until the user picks a star.
        rating.setRating(0.0f);
    }

    private void doCommit(){
        if(rating.getRating()==0.0){
            T.showShort(getApplicationContext(),"请先打分");
        }else {
            PostRequest request = OkGo.<String>post(Urls.user_trip_evaluate).tag(this);
            request.params("id", getIntent().getStringExtra("id"));
            // The float rating is sent as text, so four stars send "4.0" and three and a half send
            // "3.5".
            request.params("star", rating.getRating()+"");
            request.params("evaluate", et_content.getText().toString());
            request.params("type", getIntent().getStringExtra("type"));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The server's msg is shown for every reply. Only code 200 finishes with
                    // RESULT_OK; otherwise the user stays on the form to try again.
                    JSONObject josn = JSON.parseObject(response.body());
                    T.showShort(getApplicationContext(),josn.getString("msg"));
                    if(josn.getInteger("code")==200){
                       setResult(RESULT_OK);
                       EvaluateActivity.this.finish();
                    }
                }
                @Override
                public void onError(Response<String> response){
                    // A connection failure keeps the form filled so it can be sent again.
                    T.showShort(getApplicationContext(),R.string.connect_fail);
                }
            });
        }
    }
}
