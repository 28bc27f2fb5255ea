/*
 * Collects the travellers for a group tour order and submits them. onCreate reads price, date,
 * title and group_tour_id from the launching intent. initView then fills the header and wires the
 * buttons, and initAdapter shows the shared person list. Tapping the add icon opens the contacts
 * screen with request code 1, and onActivityResult adds the returned person. The delete button
 * removes a person, and both changes recompute the total as price times list size. Submitting
 * posts the travellers and totals, and a code 200 reply opens the order screen with the returned
 * order number.
 */
package com.telvalia.atragedy.activity;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public class FillInAnOrderTravelActivity extends BaseActivity {

    private TextView tv_time;
    private TextView tv_dec;
    private TextView  tv_add;
    private TextView  tv_price;
    private TextView  tv_commit;
    private RecyclerView  recyclerView;
    /**
     * Travellers chosen so far. The adapter shows this same list, so each change is followed by a
     * notify call and a total refresh.
     */
    private List<Person> list = new ArrayList<>();
    private BusOrderAdapter mAnimationAdapter;
    private TextView tv_price2;
    private TextView tv_content;
    /**
     * Per-person fare as text. Every total is Integer.parseInt(price) times the number of
     * travellers, so it must hold an integer.
     */
    private String price;
    /**
     * Start date as received from the intent. It is shown formatted and sent unchanged as
     * start_date.
     */
    private String date;
    private ImageView iv_add;
    private String title;
    private String group_tour_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_an_order_travel);
        price = getIntent().getStringExtra("price");
        date = getIntent().getStringExtra("date");
        title = getIntent().getStringExtra("title");
        group_tour_id = getIntent().getStringExtra("group_tour_id");
        initView();
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the contacts screen started with request code 1 are handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
           // Counts listed travellers whose card equals the returned card. With two listed and the
           // new card matching one of them, duplicates becomes 1 and nothing is added.
           int duplicates = 0;
           for (Person p : list){
               if (data.getStringExtra("card").equals(p.getCard())){
                   duplicates++;
               }
           }
           if (duplicates == 0){
               Person personB = new Person();
               personB.setTel(data.getStringExtra("tel"));
               personB.setName(data.getStringExtra("name"));
               personB.setCard(data.getStringExtra("card"));
               list.add(personB);
               mAnimationAdapter.notifyDataSetChanged();
               // With price "120" and three travellers the total shows 360.
               tv_price.setText(""+Integer.parseInt(price)*list.size());
           }
        }
    }

    private void initAdapter() {
        mAnimationAdapter = new BusOrderAdapter(list);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mAnimationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete child view removes a row. notifyItemRemoved gets the same
                // position that was just taken out of the list, so adapter and list stay aligned.
                if (view.getId() == R.id.tv_delete){
                      list.remove(position);
                    mAnimationAdapter.notifyItemRemoved(position);
                    tv_price.setText(""+Integer.parseInt(price)*list.size());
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
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("填写订单");
        tv_time = findViewById(R.id.tv_time);
        tv_dec = findViewById(R.id.tv_dec);
        tv_add = findViewById(R.id.tv_add);
        tv_price = findViewById(R.id.tv_price);
        tv_commit = findViewById(R.id.tv_commit);
        iv_add = findViewById(R.id.iv_add);
        tv_price2 = findViewById(R.id.tv_price2);
        tv_content = findViewById(R.id.tv_content);
        tv_time.setText(TimeUtils.serverToClientTime3(date));
        tv_content.setText(title);
        tv_price2.setText("¥"+price+"/人");
        // The total starts at 0 because the list is empty until a contact is added.
        tv_price.setText("0");

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one traveller. The progress dialog shown here is
                // dismissed in either network callback.
                if (list.size() == 0){
                    T.showShort(getApplicationContext(),"至少选择一位联系人！");
                }else {
                    ShowDialong();
                    doCommit();
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillInAnOrderTravelActivity.this,ContactsActivity.class);
                // Type "1" is passed to the contacts screen, and request code 1 routes its reply
                // into onActivityResult.
                intent.putExtra("type","1");
                startActivityForResult(intent,1);

            }
        });
    }
    /**
     * Builds one JSON object per traveller with username, phone and identity_card, then posts them
     * with the count, total, user id, date, tour id and fare.
     */
    private void doCommit() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", list.get(i).getName());
            jsonObject.put("phone", list.get(i).getTel());
            jsonObject.put("identity_card", list.get(i).getCard());
            jsonArray.add(jsonObject);
        }
        // Strips the surrounding brackets in two steps: "[{..},{..}]" becomes "{..},{..}]" and
        // then "{..},{..}". That comma-joined object list is sent as the array parameter.
        String s = jsonArray.toString().substring(1, jsonArray.toString().length());
        String ss = s.substring(0, s.length() - 1);

        OkGo.<String>post(Urls.getUserTourByOrder)     // 请求方式和请求url
                .tag(this)
                .params("array",ss )
                .params("number",""+list.size() )
                .params("userid", UuidUtil.getUuid())
                .params("total",""+Integer.parseInt(price)*list.size())
                .params("start_date",date)
                .params("group_tour_id",group_tour_id)
                .params("fare",price)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        Log.i("WOLF",request.getParams().toString());
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();

                        JSONObject josn = JSON.parseObject(response.body());
                        // Only code 200 moves on, passing the result field as the order number.
                        // Any other code closes the dialog and stays on this screen without a
                        // message.
                        if (josn.getInteger("code") ==  200) {
                            Log.i("WOLF",josn.toString());
                            Intent intent1 = new Intent(FillInAnOrderTravelActivity.this,PlaceOrderTravelActivity.class);
                            intent1.putExtra("orderNum",josn.getString("result"));
                            startActivity(intent1);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                        T.showShort(getApplicationContext(),R.string.connect_fail);
                    }
                });
    }


}
