/*
 * Shows the user's shuttle orders in a pull-to-refresh list, with param1 choosing which of three
 * order-list endpoints to load. getData posts the user id and hands each successful response to
 * initAdapter, which builds a new adapter over the parsed orders. A cancel tap first asks the
 * server through isTimeIn whether the order is overtime, then shows one of two confirmation
 * dialogs that both lead to doCancer; a successful cancel reloads the list. A call tap stores the
 * phone in mPhone and requests CALL_PHONE through MPermissions, whose grant callback opens a
 * dialog that dials it. initView must run before getData, because the response callbacks use
 * refreshLayout and recyclerView.
 */
package com.telvalia.atragedy.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.MyBusAdapter;
import com.telvalia.atragedy.bean.ShuttleOrder;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.List;

public class OutstandingOrderFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    /**
     * Replaced on each successful load and handed to the new adapter; the click handlers look
     * orders up in it by adapter position.
     */
    private List<ShuttleOrder> shuttleOrders;
    private MyBusAdapter mAnimationAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Must stay equal to the code the permission proxy switches on, or the grant and deny
     * callbacks are not reached.
     */
    private static final int REQUECT_CODE_SDCARD_CALL = 10;

    /**
     * Set by the call button before the permission request and read later by the dialog and
     * callPhone, so it holds the phone of the last tapped order.
     */
    private String mPhone;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String url;

    public OutstandingOrderFragment() {
        // Required empty public constructor
    }

    /**
     * param1 selects the list in onActivityCreated and is also stamped on every loaded order as
     * its type.
     */
    public static OutstandingOrderFragment newInstance(String param1, String param2) {
        OutstandingOrderFragment fragment = new OutstandingOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_outstanding_order, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before getData so the views exist when a response arrives.
        initView();
        // For example, "1" loads NoCompleteOrderList and "2" loads CompleteOrderList; null or any
        // other value falls through to tuiOrderList.
        if ("1".equals(mParam1)) {
            url = Urls.NoCompleteOrderList;
        } else if ("2".equals(mParam1)) {
            url = Urls.CompleteOrderList;
        } else {
            url = Urls.tuiOrderList;
        }
        getData();
    }

    @Override
    public void onDestroyView() {
        // The callbacks use the views and the context: no request answers a closed list.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    private void getData() {
        // The fragment is the request tag, so onDestroyView can cancel this call together with the
        // other requests.
        OkGo.<String>post(url).tag(this)
                .params("userid", UuidUtil.getUuid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Stops the spinner only for a pull-down refresh; the first load from
                        // onActivityCreated is not refreshing, so it is skipped.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        JSONObject josn = JSON.parseObject(response.body());
                        josn.toString();
                        // Only code 200 replaces the list; any other code keeps the previous list
                        // and shows nothing.
                        if (josn.getInteger("code") == 200) {
                            //请求数据成功
                            shuttleOrders = JSON.parseArray(josn.getJSONArray("result").toString(), ShuttleOrder.class);
                            initAdapter();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        // On a network error the refresh ends and the old list stays, with a
                        // connect_fail toast.
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }


    private void initAdapter() {
        // Copies mParam1 onto each order as its type, so every item carries the list it came from.
        for (ShuttleOrder order : shuttleOrders) {
            order.setType(mParam1);
        }
        // A new adapter is built on every load and replaces the previous one and its listeners.
        mAnimationAdapter = new MyBusAdapter(shuttleOrders);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        //点击事件
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mAnimationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The view id tells the two child buttons apart; taps on other children are
                // ignored.
                switch (view.getId()) {
                    case R.id.tv_cancer:
                        // Cancelling does not happen here: the server is first asked whether the
                        // order is overtime, and that answer picks the dialog.
                        isTimeIn(shuttleOrders.get(position).getOrder_no());

                        break;

                    case R.id.tv_call:
                        mPhone = shuttleOrders.get(position).getPhone();
                        // The result comes back through onRequestPermissionsResult to
                        // requestSdcardSuccess or requestSdcardFailed, which then use the stored
                        // mPhone.
                        MPermissions.requestPermissions(OutstandingOrderFragment.this, REQUECT_CODE_SDCARD_CALL, Manifest.permission.CALL_PHONE);
                        break;
                }
            }
        });

        recyclerView.setAdapter(mAnimationAdapter);

    }

    //自定义拨打电话dialog
    private void showMyDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_call_phone_layout, null);

        final Dialog dialog = new AlertDialog.Builder(getContext()).create();
        // The content view is set after show(), because the dialog builds its own content when
        // first shown, and that would replace one set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView phone_tv = layout.findViewById(R.id.dialog_phone_tv);
        phone_tv.setText(mPhone);

        TextView cancle_tv = layout.findViewById(R.id.dialog_cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView commit_tv = layout.findViewById(R.id.dialog_commit_tv);
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call is placed only when the user confirms here; cancel just closes the
                // dialog.
                callPhone(mPhone);
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to MPermissions first so the annotated grant and deny methods run for
        // code 10.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUECT_CODE_SDCARD_CALL)
    public void requestSdcardSuccess() {
        // A grant does not dial at once; it opens the confirmation dialog that shows the number.
        showMyDialog();
    }

    @PermissionDenied(REQUECT_CODE_SDCARD_CALL)
    public void requestSdcardFailed() {
        Toast.makeText(getContext(), "开启拨打电话权限", Toast.LENGTH_SHORT).show();
    }

    //拨打电话
    private void callPhone(String phone) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly, which is why CALL_PHONE must be granted before
        // this runs.
        intent.setAction(Intent.ACTION_CALL);
        // For example, phone "12345" becomes the URI "tel:12345".
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void isTimeIn(final String id) {
        // Sends the order number as travel_id. If result.is_overtime is "1", the fee dialog opens
        // with the server's time and price; any other value opens the plain confirmation. A
        // non-200 code shows the server's msg instead.
        OkGo.<String>post(Urls.user_bus_overtime).tag(this)
                .params("travel_id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        JSONObject josn = JSON.parseObject(response.body());
                        if (josn.getInteger("code") == 200) {
                            //请求数据成功
                            Log.i("WOLF", josn.toString());
                            if ("1".equals(josn.getJSONObject("result").getString("is_overtime"))) {
                                ShowCancerDialong(id, 1, josn.getJSONObject("result").getString("time"), josn.getJSONObject("result").getString("price"));
                            } else {
                                //没过时间
                                ShowFinishDialong(id);
                            }

                        } else {
                            T.showShort(getContext(), josn.getString("msg"));
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });
    }


    /**
     * Holds the last cancel dialog shown; both dialog methods overwrite it, and doCancer dismisses
     * it after a successful cancel.
     */
    private AlertDialog picDialog;

    /**
     * Only type 1 wires the buttons and fills in the fee text; isTimeIn always passes 1.
     */
    public void ShowCancerDialong(final String id, int type, String time, String price) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getContext(), R.layout.dialog_common_cancer, null);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 注意，这一句是对话框背景透明的关键，不然背景都是白的
        //窗口外触摸无效
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the display, for example 1080 px on a 1080
        // px screen.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        if (type == 1) {
            tv_cancer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消订单
                    doCancer(id);

                }
            });
            TextView tv_content = v.findViewById(R.id.tv_content);
            TextView tv_commit = v.findViewById(R.id.tv_commit);
            TextView tv_content_gray = v.findViewById(R.id.tv_content_gray);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picDialog.dismiss();
                }
            });
            // For example, time "2" and price "20" read as within 2 hours, with a 20% charge.
            tv_content_gray.setText("该订单已在" + time + "小时内，会收取" + price + "%的费用！");

        }


    }

    private void doCancer(String order_no) {

        // The server's msg is shown whatever the code is; only code 200 closes the dialog and
        // reloads.
        OkGo.<String>post(Urls.cancelOrder).tag(this)
                .params("order_no", order_no)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        JSONObject josn = JSON.parseObject(response.body());
                        T.showShort(getContext(), josn.getString("msg"));

                        if (josn.getInteger("code") == 200) {
                            //请求数据成功
                            picDialog.dismiss();
                            // Reloads from the same endpoint, so the cancelled order drops out of
                            // this list and a fresh adapter is built.
                            getData();

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        T.showShort(getContext(), R.string.connect_fail);
                    }
                });

    }

    /**
     * Uses the generic dialog_common layout and gives it the cancel-trip question and both button
     * labels here.
     */
    public void ShowFinishDialong(final String order_no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(getContext(), R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 注意，这一句是对话框背景透明的关键，不然背景都是白的
        //窗口外触摸无效
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消订单
                doCancer(order_no);

            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        tv_content.setText("你确定要取消行程吗？");
        // The cancel button is made visible and relabelled "坚持取消" (insist on cancelling), while
        // commit becomes "暂不取消" (not for now) and only closes the dialog.
        tv_cancer.setVisibility(View.VISIBLE);
        tv_cancer.setText("坚持取消");
        tv_commit.setText("暂不取消");
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });

    }

    private void initView() {
        // Uses the view inflated in onCreateView, so this must run after it.
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more is switched off, so only pull-down refresh triggers a request, and the
        // load-more listener below does nothing.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down refresh reloads the whole list; onSuccess or onError ends the
                // refresh.
                getData();

            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {


            }
        });
    }
}
