/*
 * Loads one order by its number, shows its details and trip contacts, and lets the user pick a
 * payment method and pay. onCreate reads orderNum from the intent, registers for EventBus and a
 * WeChat API handle, shows the loading dialog and calls getData, which fills the order field and
 * the views. Commit sends pay_id and order_no to the pay endpoint, then passes the returned
 * app_request JSON to the Alipay wrapper for type 1 or the WeChat wrapper for type 2. A wrapper
 * success callback or a WEIXINPAY_OK event opens SuccessfulPaymentActivity with the order total
 * and closes this screen.
 */
package com.telvalia.atragedy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.TripContactsAdapter;
import com.telvalia.atragedy.bean.Order;
import com.telvalia.atragedy.bean.event.SateMsg;
import com.telvalia.atragedy.bean.event.StateType;
import com.telvalia.atragedy.bean.pay.PayInfo1;
import com.telvalia.atragedy.bean.pay.PayResult;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.widget.XRadioGroup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaceOrderTravelActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
	private RelativeLayout rl_ali, rl_wx, rl_yl;
	private TextView tv_commit;
	private XRadioGroup xrg;
	private RadioButton rb1, rb2, rb3;
	private RecyclerView recyclerView;
	private TripContactsAdapter mAnimationAdapter;

	private int type;//1：支付宝；2：微信；3：银联

	/**
	 * Stays null until getData gets a code 200 reply; onClick will not pay while it is null, and
	 * every success path reads its total.
	 */
	private Order order;
	private IWXAPI api;
	/**
	 * Comes from the "orderNum" intent extra and is sent as order_no both when loading and when
	 * paying.
	 */
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order_travel);
		orderNum = getIntent().getStringExtra("orderNum");
		mContext = this;
		// Paired with the unregister in onDestroy, so helloEventBus gets StateType events only
		// while this screen exists.
		EventBus.getDefault().register(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		initView();
		setListner();
		// The dialog shown here is dismissed in both getData callbacks, on success or on failure.
		ShowDialong();
		getData();
	}

	@Override
	protected void onDestroy() {
		// A closed screen must not receive the next StateType event.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Posts order_no to the show endpoint and parses the reply's "result" object into Order, then
	 * writes its fields into tv1 to tv8 and builds the contacts list.
	 */
	private void getData() {
		OkGo.<String>post(Urls.getOrdernoByShow)
				.tag(this)
				.params("order_no", orderNum)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						DismissDialong();
						JSONObject josn = JSON.parseObject(response.body());
						// Any code other than 200 leaves the views empty and order null, so
						// pressing commit then does nothing.
						if (josn.getInteger("code") == 200) {
							order = JSON.parseObject(josn.getJSONObject("result").toString(), Order.class);
							tv1.setText("订单号：" + order.getInfo().getOrder_no());
							tv2.setText("下单时间：" + TimeUtils.serverToClientTime2(order.getInfo().getAddtime()));
							tv3.setText(order.getInfo().getDestination_name());
							tv4.setText(order.getInfo().getStarting_point_name());
							tv5.setText(TimeUtils.serverToClientTime3(order.getInfo().getStart_date()));
							tv6.setText(order.getInfo().getNumber() + "人");
							// Shows the fare times the head count, e.g. fare 50 and number 2 gives
							// "50*2人", next to tv6's "2人".
							tv7.setText(order.getInfo().getFare() + "*" + order.getInfo().getNumber() + "人");
							tv8.setText("¥" + order.getInfo().getTotal());
							initAdapter();
						}

					}

					@Override
					public void onError(Response<String> response) {
						DismissDialong();
						T.showShort(getApplicationContext(), R.string.connect_fail);
					}
				});
	}

	private void initAdapter() {
		// A new adapter is built on each successful load from the order's contact list.
		mAnimationAdapter = new TripContactsAdapter(order.getContact());
		mAnimationAdapter.openLoadAnimation();
		mAnimationAdapter.setNotDoAnimationCount(1);
		recyclerView.setAdapter(mAnimationAdapter);
	}

	private void setListner() {
		iv_back.setOnClickListener(this);
		rl_ali.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_yl.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	/**
	 * Binds every view, sets the title, and prepares a vertical list for the contacts.
	 */
	private void initView() {
		this.iv_back = findViewById(R.id.iv_back);
		this.tv_title = findViewById(R.id.tv_title);
		this.tv1 = findViewById(R.id.tv1);
		this.tv2 = findViewById(R.id.tv2);
		this.tv3 = findViewById(R.id.tv3);
		this.tv4 = findViewById(R.id.tv4);
		this.tv5 = findViewById(R.id.tv5);
		this.tv6 = findViewById(R.id.tv6);
		this.tv7 = findViewById(R.id.tv7);
		this.tv8 = findViewById(R.id.tv8);
		this.rl_ali = findViewById(R.id.rl_ali);
		this.rl_wx = findViewById(R.id.rl_wx);
		this.rl_yl = findViewById(R.id.rl_yl);
		this.tv_commit = findViewById(R.id.tv_commit);
		this.xrg = findViewById(R.id.xrg);
		this.rb1 = findViewById(R.id.rb1);
		this.rb2 = findViewById(R.id.rb2);
		this.rb3 = findViewById(R.id.rb3);
		tv_title.setText("提交订单");
		// Checking rb1 here means commit always finds a method, Alipay by default.
		rb1.setChecked(true);
		recyclerView = findViewById(R.id.recyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setNestedScrollingEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			// The checked radio button sets type before doPay, because the pay reply is routed by
			// the type field, not by the argument.
			case R.id.tv_commit:
				// Nothing is paid before the order has loaded: the success screen shows its total.
				if (order == null) {
					break;
				}
				if (rb1.isChecked()) {
					type = 1;
					doPay(1);
				} else if (rb2.isChecked()) {
					type = 2;
					doPay(2);
				} else {
					type = 3;
					doPay(3);
				}
				break;
			// Each whole row forwards its tap to the group, so tapping anywhere on the row checks
			// its radio button.
			case R.id.rl_ali:
				xrg.check(R.id.rb1);
				break;
			case R.id.rl_wx:
				xrg.check(R.id.rb2);
				break;
			case R.id.rl_yl:
				xrg.check(R.id.rb3);
				break;

			default:
				break;
		}
	}

	/**
	 * Asks the server for a payment request for this order, with payId sent as pay_id, and hands
	 * the reply to the SDK picked by type.
	 */
	private void doPay(int payId) {
		ShowDialong();
		OkGo.<String>post(Urls.getPay_id2)
				.tag(this)
				.params("pay_id", payId + "")
				.params("order_no", orderNum)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						DismissDialong();
						// A reply that can't be read says so; the dialog is already gone.
						try {
							JSONObject josn = JSON.parseObject(response.body());
							if (josn.getInteger("code") == 200) {
								JSONObject jsoapp_request = JSON.parseObject(josn.getJSONObject("result").toString());
								Log.i("WOLF", type + josn.toString());
								// Alipay gets app_request exactly as serialized here.
								String jsoapp_requestdata = jsoapp_request.getJSONObject("app_request").toJSONString();
								PayInfo1.AppRequestBean appRequest = JSON.parseObject(jsoapp_requestdata, PayInfo1.AppRequestBean.class);
								if (type == 1) {
									doAlipay(jsoapp_requestdata);
								} else if (type == 2) {
									// Every "_package" in the text becomes "package", e.g.
									// {"_package":"Sign=WXPay"} becomes {"package":"Sign=WXPay"};
									// a value containing "_package" changes too.
									doWXPay(jsoapp_request.getJSONObject("app_request").toString().replace("_package", "package"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							T.showShort(mContext, "获取充值信息失败,请稍后！");
						}

					}

					@Override
					public void onError(Response<String> response) {
						DismissDialong();
						T.showShort(getApplicationContext(), R.string.connect_fail);
					}
				});
	}

	/**
	 * 支付宝支付
	 *
	 * @param appRequest 实体信息
	 */
	public void alipay(final PayInfo1.AppRequestBean appRequest) {
		if (appRequest == null) {
			T.showShort(mContext, "获取充值信息失败,请稍后！");
		} else {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// payV2 blocks until the Alipay flow ends, so it runs on this worker thread
					// and posts its result map as what 1 to mHandler.
					PayTask alipay = new PayTask(PlaceOrderTravelActivity.this);
					Map<String, String> result = alipay.payV2("", true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	/**
	 * Built as a field on the main thread, so handleMessage runs on the UI thread; only what 1, an
	 * Alipay result map, is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						T.showShort(mContext, "支付成功");
						// Result code 200 is set only for status 9000; the other statuses show a
						// toast and leave the result unchanged.
						setResult(200);
					} else {
						// 判断resultStatus 为非9000则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							T.showShort(mContext, "支付结果确认中");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							if (TextUtils.equals(resultStatus, "4000")) {
								T.showShort(mContext, "支付失败：系统异常");
							}
							if (TextUtils.equals(resultStatus, "4001")) {
								T.showShort(mContext, "支付失败：订单参数错误");
							}
							if (TextUtils.equals(resultStatus, "6001")) {
								T.showShort(mContext, "支付失败：用户取消支付");
							}
							if (TextUtils.equals(resultStatus, "6002")) {
								T.showShort(mContext, "支付失败：网络连接异常");
							}
						}
					}
					break;

				default:
					break;
			}
		}

		;
	};

	/**
	 * 微信支付
	 *
	 * @param appRequest 实体信息
	 */
	public void weixinpay(PayInfo1.AppRequestBean appRequest) {
		if (appRequest == null) {
			T.showShort(mContext, "获取充值信息失败,请稍后！");
		} else {
			// Copies the bean's ids, nonce, timestamp and sign into the request; packageValue is
			// always "Sign=WXPay".
			PayReq req = new PayReq();
			req.appId = appRequest.getAppid();
			req.partnerId = appRequest.getPartnerid();
			req.prepayId = appRequest.getPrepayid();
			req.nonceStr = appRequest.getNoncestr();
			req.timeStamp = appRequest.getTimestamp();
			req.packageValue = "Sign=WXPay";
			req.sign = appRequest.getSign();
			api.sendReq(req);
			// The toast follows sendReq at once, so it reports that the request was sent, not that
			// payment finished.
			T.showShort(mContext, "发起支付成功");
		}

	}

	/**
	 * POSTING runs this on the thread that posted the event; only WEIXINPAY_OK leads to the
	 * success screen, and other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void helloEventBus(StateType message) {
		if (message.getMsgType() == SateMsg.WEIXINPAY_OK) {
			Intent intent = new Intent(PlaceOrderTravelActivity.this, SuccessfulPaymentActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("price", order.getInfo().getTotal());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Sets up the WeChat wrapper with the app id before getInstance, then pays with the rewritten
	 * app_request JSON.
	 */
	private void doWXPay(String pay_param) {
		final String wx_appid = "YOUR_WX_APP_ID";
		WXPay.init(getApplicationContext(), wx_appid);  //要在支付前调用
		WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
			@Override
			public void onSuccess() {
				Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(PlaceOrderTravelActivity.this, SuccessfulPaymentActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("price", order.getInfo().getTotal());
				startActivity(intent);
				finish();

			}

			@Override
			public void onError(int error_code) {
				// Codes other than 1, 2 and 3 show no message.
				switch (error_code) {
					case 1:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * Builds the Alipay wrapper around the app_request JSON and starts it with doPay; success
	 * leads to the same screen as WeChat.
	 */
	private void doAlipay(String pay_param) {
		new com.tsy.sdk.pay.alipay.Alipay(this, pay_param, new Alipay.AlipayResultCallBack() {
			@Override
			public void onSuccess() {
				Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(PlaceOrderTravelActivity.this, SuccessfulPaymentActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("price", order.getInfo().getTotal());
				startActivity(intent);
				finish();

			}

			@Override
			public void onDealing() {
				Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onError(int error_code) {
				switch (error_code) {
					case 1:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
						break;
					// Any code not listed above gets a generic error message.
					default:
						Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(PlaceOrderTravelActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();

			}
		}).doPay();

	}
}
