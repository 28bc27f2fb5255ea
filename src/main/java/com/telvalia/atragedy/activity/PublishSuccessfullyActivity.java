/*
 * Shows the screen that follows publishing, with its message and the "view order" target chosen by
 * one boolean intent extra. The extra is read before initView, and both the text and the click
 * handler use it. Back arrow and back text just finish; the order button opens
 * MyFellowOrderCarActivity when the flag is true, else MyCharteredCarActivity, then finishes.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.pinche.MyFellowOrderCarActivity;

/**
 * 发布成功
 */
public class PublishSuccessfullyActivity extends AppCompatActivity {

	/**
	 * Callers put a boolean under this key; if it is missing, the flag reads false and the
	 * chartered car path is used.
	 */
	public static final String INTENT_REQUEST_CODE_ISPINCHE = "INTENT_REQUEST_CODE_ISPINCHE";

	private boolean isPinChe;
	private TextView text;
	private TextView tv_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_successfully);
		isPinChe = getIntent().getBooleanExtra(INTENT_REQUEST_CODE_ISPINCHE, false);
		// Must run before the setText calls below, because text is looked up only in initView.
		initView();
		if (isPinChe) {
			text.setText("请耐心等待替他人参与哦!");
		} else {
			text.setText("请耐心等待我们核算价格哟!");
		}


	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = findViewById(R.id.tv_title);
		title.setText("发布成功");
		tv_price = findViewById(R.id.tv_price);
		text = findViewById(R.id.publish_successfully_text_tv);

		TextView tv_back = findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (isPinChe) {
					intent = new Intent(PublishSuccessfullyActivity.this, MyFellowOrderCarActivity.class);
				} else {
					intent = new Intent(PublishSuccessfullyActivity.this, MyCharteredCarActivity.class);
				}
				startActivity(intent);
				// Finishing after startActivity takes this screen off the back stack, so Back from
				// the order list skips it.
				finish();
			}
		});
	}
}
