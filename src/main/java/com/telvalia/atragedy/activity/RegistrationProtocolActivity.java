/*
 * Shows the user agreement: the layout holds the text, and this code only sets the title 用户协议 and
 * closes on the back icon.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telvalia.atragedy.R;

/**
 * 用户协议: the agreement's text.
 */
public class RegistrationProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_protocol);
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议");
        // Closing returns nothing to the caller.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
