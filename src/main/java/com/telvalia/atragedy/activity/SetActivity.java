/*
 * Settings screen that sends four rows to the profile, password, feedback and contacts screens and
 * offers logout behind a confirmation dialog. The caller learns what happened through the result
 * extra "type". It gets "1" after the profile screen returns RESULT_OK and "2" after logout clears
 * the stored login. Only the profile row is started for a result here, so onActivityResult reacts
 * to that screen alone.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.util.UuidUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        setListenr();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sets this screen's result without finishing; it reaches the caller when the user leaves,
        // unless a later logout replaces it with type "2".
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("type", "1");
            setResult(RESULT_OK, intent);

        }
    }

    private void setListenr() {
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void initView() {
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        rl4 = findViewById(R.id.rl4);
        tv_login = findViewById(R.id.tv_login);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl1:
                Intent intent = new Intent(SetActivity.this, PersonDataActivity.class);
                // Request code 1 is not checked in onActivityResult; any RESULT_OK coming back is
                // treated as a profile change.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl2:
                startActivity(new Intent(SetActivity.this, ModifyPassword.class));
                break;
            case R.id.rl3:
                startActivity(new Intent(SetActivity.this, FeedbackActivity.class));
                break;
            case R.id.rl4:
                Intent contactsIntent = new Intent(SetActivity.this, ContactsActivity.class);
                contactsIntent.putExtra("type", "2");
                startActivity(contactsIntent);
                break;
            case R.id.tv_login:
                //弹出确认退出弹窗
                ShowExitDialong();
                break;
        }
    }

    /**
     * Builds the logout confirmation in the same way as the other custom dialogs. It is shown
     * first, then given a transparent background, the full display width and the dialog_common
     * layout. Touches outside it do not dismiss it.
     */
    public void ShowExitDialong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_common, null);

        window.setBackgroundDrawableResource(android.R.color.transparent);//这句设置我们的dialog背景为透明（空白）
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = display.getWidth(); //设置宽度
        window.setAttributes(lParams);
        window.setContentView(v);
        // Cancelling only dismisses the dialog; the login data stays as it was.
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        tv_content.setText("是否确定退出登录？");
        tv_cancer.setText("取消");
        tv_commit.setText("确定");
        // Confirming blanks the app-wide uuid and password before UuidUtil.saveLoginInfo is
        // called, then returns type "2" and closes this screen.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.uuid = "";
                app.password = "";
                UuidUtil.saveLoginInfo(SetActivity.this);
                Intent intent = new Intent();
                intent.putExtra("type", "2");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


}
