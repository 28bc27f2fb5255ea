/*
 * Payment confirmation screen whose content depends on the "type" extra. A value of "2" shows the
 * paid amount from the "price" extra, the tv_content text and a button to MyTripActivity, and any
 * other value shows only a plain success line. Each exit control starts its target screen, sets
 * RESULT_OK with type "2" and finishes.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telvalia.atragedy.MainActivity;
import com.telvalia.atragedy.R;

public class SuccessfulPaymentActivity extends AppCompatActivity{
    private TextView tv_price;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_payment);
        type=getIntent().getStringExtra("type");
        initView();
    }
    private void initView(){
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started before this screen finishes, and the caller still
                // receives RESULT_OK with type "2".
                Intent intent = new Intent(SuccessfulPaymentActivity.this,MainActivity.class);
                startActivity(intent);
                Intent data = new Intent();
                data.putExtra("type","2");
                setResult(RESULT_OK,data);
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_title.setText("支付成功");
        tv_price = findViewById(R.id.tv_price);
        // This text stands only until the type branch at the end of initView sets it again.
        tv_price.setText("成功支付"+getIntent().getStringExtra("price")+"元");
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuccessfulPaymentActivity.this,MainActivity.class);
                startActivity(intent);
                Intent data = new Intent();
                data.putExtra("type","2");
                setResult(RESULT_OK,data);
                finish();
            }
        });
        TextView tv_order = findViewById(R.id.tv_order);
        // Hidden by default, so its listener can fire only when type "2" makes it visible below.
        tv_order.setVisibility(View.GONE);
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuccessfulPaymentActivity.this,MyTripActivity.class);
                startActivity(intent);
                Intent data = new Intent();
                data.putExtra("type","2");
                setResult(RESULT_OK,data);
                finish();
            }
        });
        // Any value other than "2", including a missing extra, takes the plain branch.
        if ("2".equals(type)){
            tv_content.setVisibility(View.VISIBLE);
            tv_order.setVisibility(View.VISIBLE);
            tv_price.setText("成功支付"+getIntent().getStringExtra("price")+"元");
        }else {
            tv_content.setVisibility(View.GONE);
            tv_order.setVisibility(View.GONE);
            tv_price.setText("成功支付");
        }
    }
}
