/*
 * Confirms a password reset; the back arrow and the button share one handler that closes the
 * screen.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telvalia.atragedy.R;

/**
 * 修改成功: the password was reset; going back leads to the login screen underneath.
 */
public class ModifySuccessfullyActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_successfully);
        ((TextView) findViewById(R.id.tv_title)).setText("修改成功");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clicks land here, so either one returns to the screen below.
        finish();
    }
}
