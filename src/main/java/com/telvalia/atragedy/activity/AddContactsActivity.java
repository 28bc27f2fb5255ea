/*
 * Runs one form in two modes, chosen by the "type" extra. When type is "编辑" the fields are
 * prefilled from the extras, and on commit doCommit posts to editUserContact with the contact's
 * "id". Any other type posts to addUserContact with the logged-in user's uuid. onClick validates
 * the fields before any request goes out, and only a reply with code 200 closes the screen.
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
import com.lzy.okgo.request.PostRequest;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.RegexUtil;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * 添加 / 编辑联系人 (extra "type"): name, phone and ID card, sent with addUserContact or, for the
 * contact of extra "id", editUserContact. ContactsActivity reloads when this screen closes.
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_commit;
    private EditText et_name, et_phone, et_card;
    /**
     * The mode extra, which also prefixes the title: "编辑" gives "编辑联系人". Only that exact value
     * selects edit mode.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_card = findViewById(R.id.et_card);
        tv_commit = findViewById(R.id.tv_commit);
        type = getIntent().getStringExtra("type");
        tv_title.setText(type + "联系人");
        if ("编辑".equals(type)) {
            et_name.setText(getIntent().getStringExtra("name"));
            et_phone.setText(getIntent().getStringExtra("phone"));
            et_card.setText(getIntent().getStringExtra("card"));
        }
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
                // The checks run in order and stop at the first failure, so only one toast shows
                // at a time.
                if ("".equals(et_name.getText().toString().trim())) {
                    T.showShort(getApplicationContext(), "请输入姓名");
                } else if (!RegexUtil.validateMobileNumber(et_phone.getText().toString().replace(" ", ""))) {
                    T.showShort(getApplicationContext(), "请输入正确的手机号");
                } else if ("".equals(et_card.getText().toString().trim())) {
                    T.showShort(getApplicationContext(), "请输入身份证号");
                } else {
                    doCommit();
                }
                break;
        }
    }

    private void doCommit() {
        PostRequest<String> request;
        // An edit names the contact by its id and an add names the owner by uuid, and both then
        // get the same three fields below.
        if ("编辑".equals(type)) {
            request = OkGo.<String>post(Urls.editUserContact).tag(this)
                    .params("id", getIntent().getStringExtra("id"));
        } else {
            request = OkGo.<String>post(Urls.addUserContact).tag(this)
                    .params("userid", UuidUtil.getUuid());
        }
        // The values sent are cleaned the same way they were validated: name and card trimmed,
        // phone with its spaces removed.
        request.params("name", et_name.getText().toString().trim())
                .params("phone", et_phone.getText().toString().replace(" ", ""))
                .params("identity_card", et_card.getText().toString().trim())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // The server's msg is shown for every reply, but only code 200 closes the
                        // screen, so on failure the typed values stay for correction.
                        T.showShort(getApplication(), josn.getString("msg"));
                        if (josn.getInteger("code") == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }
}
