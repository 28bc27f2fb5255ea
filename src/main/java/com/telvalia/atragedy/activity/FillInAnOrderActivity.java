/*
 * Builds a bus-ticket order. The fare, date and departure times arrive as intent extras, and
 * passengers are picked one at a time from ContactsActivity. The running total is the fare times
 * the passenger count. Passengers live in the list field, which the adapter shows directly, so
 * each add or delete edits the list and then notifies the adapter. Submitting with at least one
 * passenger posts the passengers and route extras to the order endpoint behind a progress dialog.
 * A 200 code hands the list, the fares and the returned order number to PlaceOrderBusActivity.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.BusOrderAdapter;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.bean.Person;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.TimeUtils;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:填写订单
 */
public class FillInAnOrderActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BusOrderAdapter mAnimationAdapter;
    /**
     * Shared with the adapter and later passed on as a Serializable extra; onActivityResult keeps
     * entries unique by card number.
     */
    private List<Person> list = new ArrayList<>();
    private TextView tv_time, tv_dec, tv_add, tv_price, tv_commit;
    private ImageView iv_add;
    /**
     * price must hold a whole number, since every total is Integer.parseInt(price) times the
     * passenger count.
     */
    private String price, time, start_time, date, start_site_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_an_order);
        price = getIntent().getStringExtra("price");
        time = getIntent().getStringExtra("time");
        date = getIntent().getStringExtra("date");
        start_site_time = getIntent().getStringExtra("start_site_time");
        start_time = getIntent().getStringExtra("Start_time");
        initView();
        // initView runs first because initAdapter sets the adapter on the RecyclerView that
        // initView finds.
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 设置接收传过来的返回值
         * requestCode 是requestCode定义的值，resultCode是从上个页面回传过来的值
         */
        /**
         *  resultCode==-1 是由intent.setResult(RESULT_OK, intent);传递过来的
         *  requestCode ==1 是startActivityForResult(intent, requestCode);传递过去的requestCode
         */
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Counts passengers whose card matches the returned one. With cards A and B listed,
            // returning B gives 1 and nothing is added; returning C gives 0 and C is appended.
            int num = 0;
            for (Person person : list) {
                if (data.getStringExtra("card").equals(person.getCard())) {
                    num++;
                }
            }
            if (num == 0) {
                Person person = new Person();
                person.setTel(data.getStringExtra("tel"));
                person.setName(data.getStringExtra("name"));
                person.setCard(data.getStringExtra("card"));
                list.add(person);
                mAnimationAdapter.notifyDataSetChanged();
                // With price "50" and three passengers, the total shown is "150".
                tv_price.setText(Integer.parseInt(price) * list.size() + "");
            }
        }
    }


    private void initAdapter() {
        mAnimationAdapter = new BusOrderAdapter(list);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);//代表从第item个开始设置动画
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mAnimationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_delete) {
                    // The adapter holds this same list, so removing the entry here and then
                    // notifying is enough to update the row; the total is then recomputed from the
                    // smaller size.
                    list.remove(position);
                    mAnimationAdapter.notifyItemRemoved(position);
                    tv_price.setText(Integer.parseInt(price) * list.size() + "");
                }
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }


    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FillInAnOrderActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("填写订单");

        tv_time = findViewById(R.id.tv_time);
        tv_dec = findViewById(R.id.tv_dec);
        tv_add = findViewById(R.id.tv_add);
        tv_price = findViewById(R.id.tv_price);
        tv_commit = findViewById(R.id.tv_commit);
        iv_add = findViewById(R.id.iv_add);
        // Shows the formatted date, the station departure time and the per-person fare.
        tv_time.setText(TimeUtils.serverToClientTime3(date) + " " + start_site_time + "  标准：¥" + price + "/人");
        // Starts at 0 because the passenger list is empty until a contact is picked.
        tv_price.setText("0");
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list never reaches doCommit, so a submitted order always carries at
                // least one passenger.
                if (list.size() == 0) {
                    T.showShort(getApplicationContext(), "请添加乘车人");
                } else {
                    // The dialog is dismissed in both the success and the error callback of
                    // doCommit.
                    ShowDialong();
                    doCommit();
                }

            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FillInAnOrderActivity.this, ContactsActivity.class);
                // Request code 1 is the only one onActivityResult handles.
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
            }
        });
    }

    private void doCommit() {
        JSONArray jsonArray = new JSONArray();
        // Each passenger becomes one object holding name, phone, card and the per-person fare.
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", list.get(i).getName());
            jsonObject.put("phone", list.get(i).getTel());
            jsonObject.put("identity_card", list.get(i).getCard());
            jsonObject.put("fare", price);
            jsonArray.add(jsonObject);
        }
        // Together with the next line, this strips the outer brackets, so [{"a":1},{"b":2}] is
        // sent as {"a":1},{"b":2}: this line drops the leading [ and the next drops the trailing
        // ].
        String str = jsonArray.toString().substring(1, jsonArray.toString().length());
        String passengers = str.substring(0, str.length() - 1);
        // Runs just before app.uuid is read into the userid parameter below.
        UuidUtil.getLoginInfo(this);
        // number_ticket and total both derive from the current list size, so they match the
        // passengers in array; most route fields are read straight from the launching intent.
        OkGo.<String>post(Urls.postPlaceOrder).tag(this).params("array", passengers)
                .params("number_ticket", list.size() + "")
                .params("userid", app.uuid)
                .params("start_large_place_name", getIntent().getStringExtra("start_large_place_name"))
                .params("end_large_place_name", getIntent().getStringExtra("end_large_place_name"))
                .params("start_site_name", getIntent().getStringExtra("start_site_name"))
                .params("end_site_name", getIntent().getStringExtra("end_site_name"))
                .params("total", Integer.parseInt(price) * list.size() + "")
                .params("start_date", date)
                .params("start_time", start_time)
                .params("start_site_time", getIntent().getStringExtra("start_site_time"))
                .params("end_site_time", getIntent().getStringExtra("end_site_time"))
                .params("ticket_id", getIntent().getStringExtra("ticket_id"))
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        Log.i("WOLF", request.getParams().toString());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        // Any other code dismisses the dialog and stays on this screen without a
                        // message.
                        if (josn.getInteger("code") == 200) {
                            Log.i("WOLF", josn.toString());
                            Intent intent = new Intent(FillInAnOrderActivity.this, PlaceOrderBusActivity.class);
                            // Passes both the order total and the single fare, for example "150"
                            // and "50" for three passengers at 50 each.
                            intent.putExtra("price", Integer.parseInt(price) * list.size() + "");
                            intent.putExtra("onePrice", price);
                            intent.putExtra("time", start_site_time);
                            intent.putExtra("date", date);
                            // The ArrayList is Serializable, so the whole passenger list travels
                            // as one extra.
                            intent.putExtra("list", (Serializable) list);
                            intent.putExtra("start", getIntent().getStringExtra("start_large_place_name"));
                            intent.putExtra("stop", getIntent().getStringExtra("end_large_place_name"));
                            // The result field of the response is taken as the order number.
                            intent.putExtra("order_num", josn.getString("result"));
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(), R.string.connect_fail);
                    }
                });
    }
}
