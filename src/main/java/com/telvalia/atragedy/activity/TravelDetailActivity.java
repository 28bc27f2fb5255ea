/*
 * Shows one tour's details, fetched by id, and lets the user pick a departure date or open its
 * photos. onCreate binds the views, wires the back and order buttons, shows the loading dialog and
 * then posts the id from the launching intent. A response with code 200 fills the header views and
 * builds the ticket and photo grids. The parsed travelDetail is shared by every click handler.
 * Each booking path first checks for a login uuid and shows a login prompt when it is empty.
 * Otherwise it opens SelectDateActivity with the real dates, the title and a preselected position.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.PicAdapter;
import com.telvalia.atragedy.adapter.TicketAdapter;
import com.telvalia.atragedy.bean.DatePrice;
import com.telvalia.atragedy.bean.TravelDetail;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_detail, tv_order;
    private ImageView iv_back, iv_bg;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private TicketAdapter adapter;
    private PicAdapter adapter2;
    private TextView tv_title, tv_content, tv_address, tv_price;

    private WebView webView;

    /**
     * Null until the first response with code 200. The click handlers read it, and setAdapter
     * appends the trailing blank to its date list.
     */
    private TravelDetail travelDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);

        // initView runs first because setListner and the response callback use the fields it
        // fills.
        initView();
        setListner();
        // The loading dialog is dismissed in both onSuccess and onError, so it closes whether or
        // not the request succeeds.
        ShowDialong();
        getData();
    }


    private void getData() {
        // The id comes from the launching intent's "id" string extra.
        OkGo.<String>post(Urls.getTourIdByShow)
                .tag(this)
                .params("id", getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DismissDialong();
                        JSONObject josn = JSON.parseObject(response.body());
                        // Only a code of 200 fills the views. Any other code leaves the screen
                        // empty with travelDetail still null, so the order button stays inert.
                        if (josn.getInteger("code") == 200) {
                            // The result object is turned back into a string and parsed into
                            // TravelDetail, which supplies the info block, the date_price list and
                            // the images used below.
                            travelDetail = JSON.parseObject(josn.getJSONObject("result").toString(), TravelDetail.class);
                            Glide.with(TravelDetailActivity.this).load(travelDetail.getInfo().getPhoto()).crossFade().into(iv_bg);
                            tv_title.setText(travelDetail.getInfo().getTitle());
                            tv_content.setText(travelDetail.getInfo().getDescription());
                            tv_address.setText(travelDetail.getInfo().getStarting_point_name() + "出发");
                            tv_price.setText("¥" + travelDetail.getInfo().getPrice());
                            // Text_details is HTML and is shown as styled text.
                            tv_detail.setText(Html.fromHtml(travelDetail.getInfo().getText_details()));
                            // Called only after travelDetail is assigned, because setAdapter reads
                            // its date and image lists.
                            setAdapter();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        DismissDialong();
                    }
                });
    }


    private void setAdapter() {
        // A blank DatePrice is appended once the list holds more than 6 entries. The ticket grid
        // has 4 columns and shows the first 7 dates and the blank, so the blank lands at index 7,
        // the last cell of the second row, which the click handler treats as the "more dates"
        // cell. For example, 7 entries from the server and the blank make 8; with 10 entries the
        // grid leaves out the last 3 dates, which the picker shows.
        if (travelDetail.getDate_price().size() > 6) {
            travelDetail.getDate_price().add(new DatePrice());
        }
        // The grid gets a copy, so the trimming below leaves travelDetail's full list, including
        // the blank, for the click handlers.
        List<DatePrice> tickets = new ArrayList<>(travelDetail.getDate_price());
        // subList(7, size - 1) clears from index 7 up to but not including the last entry, keeping
        // the first seven dates and the blank. With 11 entries (10 dates plus the blank) it clears
        // indices 7 to 9 and leaves 8 cells. With exactly 8 nothing is removed.
        if (tickets.size() > 8) {
            tickets.subList(7, tickets.size() - 1).clear();
        }
        adapter = new TicketAdapter(tickets);
        adapter.openLoadAnimation();
        adapter.setNotDoAnimationCount(1);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty uuid means no login, so any grid tap shows the login prompt (type 3)
                // instead of opening the picker.
                if ("".equals(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else {
                    // Index 7 exists only when the blank was appended. This branch is therefore
                    // the more-dates cell, and it passes "-1" so that no date is preselected.
                    if (position == 7) {
                        Intent intent2 = new Intent(TravelDetailActivity.this, SelectDateActivity.class);
                        // This drops the trailing blank from a copy before the list is sent, so the
                        // picker receives only real dates and the grid's list keeps its blank.
                        List<DatePrice> dates = new ArrayList<>(travelDetail.getDate_price());
                        // This check matches the blank: the list holds more than 7 entries exactly
                        // when a blank was appended. 7 or more dates plus the blank make 8 or
                        // more, while 6 or fewer dates get no blank.
                        if (dates.size() > 7) {
                            dates.remove(dates.size() - 1);
                        }
                        intent2.putExtra("date_price", (Serializable) dates);
                        intent2.putExtra("title", travelDetail.getInfo().getTitle());
                        intent2.putExtra("position", "-1");
                        startActivity(intent2);
                    } else {
                        // Cells 0 to 6 hold the same dates at the same indices as the full list,
                        // so the tapped position is passed, as a string, as the preselected index.
                        Intent intent2 = new Intent(TravelDetailActivity.this, SelectDateActivity.class);
                        List<DatePrice> dates = new ArrayList<>(travelDetail.getDate_price());
                        if (dates.size() > 7) {
                            dates.remove(dates.size() - 1);
                        }
                        intent2.putExtra("date_price", (Serializable) dates);
                        intent2.putExtra("title", travelDetail.getInfo().getTitle());
                        intent2.putExtra("position", position + "");
                        startActivity(intent2);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);


        // Each photo item carries its own images value, which goes to the viewer along with the
        // tapped index.
        adapter2 = new PicAdapter(travelDetail.getImages());
        adapter2.openLoadAnimation();
        adapter2.setNotDoAnimationCount(1);
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TravelDetailActivity.this, SpaceImageDetailActivity.class);
                intent.putExtra("images", travelDetail.getImages().get(position).getImages());
                intent.putExtra("position", position);
                // The tapped cell's screen coordinates and size are sent to the viewer as extras,
                // and overridePendingTransition(0, 0) turns off the default window animation.
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);

                intent.putExtra("width", view.getWidth());
                intent.putExtra("height", view.getHeight());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        recyclerView2.setAdapter(adapter2);
    }


    private void setListner() {
        iv_back.setOnClickListener(this);
        tv_order.setOnClickListener(this);
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_order = findViewById(R.id.tv_order);
        iv_bg = findViewById(R.id.iv_bg);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_address = findViewById(R.id.tv_address);
        tv_price = findViewById(R.id.tv_price);
        tv_detail = findViewById(R.id.tv_detail);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView2 = findViewById(R.id.recyclerview2);
        // With four columns the ticket grid puts index 7, the eighth cell, at the end of the
        // second row. Photos use three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView2.setLayoutManager(gridLayoutManager2);
        // Nested scrolling is turned off for both lists, so they do not take part in nested
        // scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_order://预约
                // Same login check as the grid click. An empty uuid shows the login dialog rather
                // than the booking flow. Until the details have loaded the button does nothing.
                if ("".equals(UuidUtil.getUuid())) {
                    ShowFinishDialong(3);
                } else if (travelDetail != null) {
                    Intent intent2 = new Intent(TravelDetailActivity.this, SelectDateActivity.class);
                    // Same trailing-blank removal as the grid clicks. The order button always
                    // opens the picker with no preselected date.
                    List<DatePrice> dates = new ArrayList<>(travelDetail.getDate_price());
                    if (dates.size() > 7) {
                        dates.remove(dates.size() - 1);
                    }
                    intent2.putExtra("date_price", (Serializable) dates);
                    intent2.putExtra("title", travelDetail.getInfo().getTitle());
                    intent2.putExtra("position", "-1");
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 完成
     *
     * @param type 1 表示完成 2 表示实名认证 3 表示登录
     */
    public void ShowFinishDialong(int type) {
        // The dialog is shown first and its window adjusted afterwards. The window gets no decor
        // padding, centre gravity, a transparent background, full display width and the
        // dialog_common layout as its content.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog picDialog = builder.create();
        picDialog.show();
        final Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside the dialog do not close it.
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog width is set to the full display width.
        lParams.width = display.getWidth(); // 设置宽度
        window.setAttributes(lParams);
        window.setContentView(v);
        final TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        // Type 1 hides the cancel button, and its commit button only dismisses. Type 3's commit
        // button opens LoginActivity and then dismisses. A type outside 1 to 3 keeps the layout's
        // own texts and wires only the cancel button.
        if (type == 1) {
            tv_content.setText(getClickableSpan("您有一个行程未完成，不能预约新的行程", type));
            tv_cancer.setVisibility(View.GONE);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picDialog.dismiss();
                }
            });
        } else if (type == 2) {
            tv_content.setText(getClickableSpan("您还没有实名认证，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("实名认证");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (type == 3) {
            tv_content.setText(getClickableSpan("您还没有登录，不能预约该行程", type));
            tv_cancer.setVisibility(View.VISIBLE);
            tv_cancer.setText("随便逛逛");
            tv_commit.setText("去登录/注册");
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TravelDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }

    }

    /**
     * Despite its name, this method only colours a range of characters in s and attaches no click
     * handling. The end index is exclusive. Type 3's 4 to 6 covers 登录, type 2's 4 to 8 covers
     * 实名认证, and type 1's 6 to 9 covers 未完成.
     */
    private SpannableString getClickableSpan(String s, int type) {
        SpannableString spanableInfo = new SpannableString(s);
        int start = 0;
        int end = 0;
        if (type == 1) {
            start = 6;
            end = 9;
        } else if (type == 2) {
            start = 4;
            end = 8;
        } else if (type == 3) {
            start = 4;
            end = 6;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        // The span is exclusive at both ends, so text inserted at either edge of the range would
        // not take the colour.
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
