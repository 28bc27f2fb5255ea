/*
 * Shows and edits the user's profile. onResume fetches username and tel each time the screen comes
 * back. Tapping the name opens a dialog, and a non-empty trimmed entry goes to doEditName, which
 * on code 200 updates the label and sets RESULT_OK. Tapping the phone starts
 * SecurityVerificationActivity with the displayed number under request code 2, and a RESULT_OK
 * from it becomes this screen's result too. setResult is called only on these successes, so
 * leaving without a change returns the default RESULT_CANCELED.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;

/**
 * 个人资料: the nickname (changed with editusername) and the phone (changed through
 * SecurityVerificationActivity). A saved change returns RESULT_OK to SetActivity.
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_name, tv_phone;
    private RelativeLayout rl_name, rl_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_data);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        rl_name = findViewById(R.id.rl_name);
        rl_phone = findViewById(R.id.rl_phone);
        tv_title.setText("个人资料");
        iv_back.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
    }

    /** Reloads on every return: a new phone is bound in BindNewPhoneNumberActivity. */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on the first show, so onCreate needs no separate load.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone was verified and the new one is being bound.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_name:
                showNameDialog();
                break;
            case R.id.rl_phone:
                Intent intent = new Intent(PersonDataActivity.this, SecurityVerificationActivity.class);
                // This is whatever the label shows, which is empty if getData has not yet
                // answered.
                intent.putExtra("tel", tv_phone.getText().toString());
                startActivityForResult(intent, 2);
                break;
        }
    }

    private void getData() {
        OkGo.<String>post(Urls.personal_information_show).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // On any other code the server's msg is shown and both labels keep their
                        // previous text.
                        if (josn.getInteger("code") == 200) {
                            JSONObject user = josn.getJSONObject("result");
                            tv_name.setText(user.getString("username"));
                            tv_phone.setText(user.getString("tel"));
                        } else {
                            T.showShort(getApplication(), josn.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }

    private void showNameDialog() {
        View v = View.inflate(this, R.layout.dialog_edit_name, null);
        final EditText et_name = v.findViewById(R.id.et_name);
        // The field is prefilled with the current nickname so it can be edited in place.
        et_name.setText(tv_name.getText());
        new AlertDialog.Builder(this)
                .setTitle("修改昵称")
                .setView(v)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et_name.getText().toString().trim();
                        // A blank entry only shows a prompt; the dialog still closes, as
                        // AlertDialog buttons dismiss by default.
                        if ("".equals(name)) {
                            T.showShort(getApplicationContext(), "请输入昵称");
                        } else {
                            doEditName(name);
                        }
                    }
                })
                .show();
    }

    private void doEditName(final String name) {
        OkGo.<String>post(Urls.editusername).tag(this)
                .params("userid", UuidUtil.getUuid())
                .params("username", name)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject josn = JSON.parseObject(response.body());
                        // The server's msg is shown whether or not the change succeeded.
                        T.showShort(getApplication(), josn.getString("msg"));
                        if (josn.getInteger("code") == 200) {
                            // The label takes the name that was sent instead of reloading it, and
                            // the next onResume fetch confirms it.
                            tv_name.setText(name);
                            setResult(RESULT_OK);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getApplication(), R.string.connect_fail);
                    }
                });
    }
}
