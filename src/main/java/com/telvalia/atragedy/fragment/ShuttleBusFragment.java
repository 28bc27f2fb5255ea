/*
 * Shows the commuter bus tab. It has a pull-to-refresh list of lines fetched from
 * Urls.getBusByList, two place fields whose typing drives keyword suggestions in a second list,
 * and buttons for route search, messages and line customization. onActivityCreated must run
 * initView before getData, because the network callbacks use refreshLayout and the recycler views
 * that initView looks up. Each answer replaces the held list (hotLine or hotLineSerach) and builds
 * a fresh adapter over it, so click positions index that same list. The fields type and click are
 * shared by the two text watchers, doSerach, initAdapter2 and its item clicks, and decide which
 * field a search and a picked suggestion belong to.
 */
package com.telvalia.atragedy.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.activity.BusListActivity;
import com.telvalia.atragedy.activity.HomeToTimeTableActivity;
import com.telvalia.atragedy.activity.LineCustomizationActivity;
import com.telvalia.atragedy.activity.LoginActivity;
import com.telvalia.atragedy.activity.MessageActivity;
import com.telvalia.atragedy.activity.RealNameAuthenticationActivity;
import com.telvalia.atragedy.adapter.HomeHotLineAdapter;
import com.telvalia.atragedy.adapter.NumberAdapter;
import com.telvalia.atragedy.bean.HotLine;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 通勤班车fragment
 */
public class ShuttleBusFragment extends Fragment {
    /**
     * Root inflated in onCreateView; initView and initAdapter2 look their views up from it, so
     * both need onCreateView to have run first.
     */
    private View view;

    private RecyclerView recyclerView;
    /**
     * Latest line list from getData; initAdapter's click handler reads travel ids from it by
     * position.
     */
    private List<HotLine> hotLine;
    /**
     * Latest suggestions from doSerach; a picked suggestion's name is read from it by position.
     */
    private List<HotLine> hotLineSerach;
    private HomeHotLineAdapter mAnimationAdapter;
    private NumberAdapter mAnimationAdapter2;
    private RecyclerView recyclerView2;
    private RefreshLayout refreshLayout;
    private EditText et_start;
    private EditText et_stop;
    private ImageView iv_message;
    private RelativeLayout rl_search;
    private TextView tv_bxdz;
    /**
     * Set when a suggestion is picked, so the setText that follows does not start a new search;
     * the next non-empty text change clears it again.
     */
    private boolean click = false;
    /**
     * 1 while the start field drives suggestions, 2 for the destination field; the watchers set it
     * right before calling doSerach.
     */
    private int type;
    /** Counts the searches sent, so that only the newest one's answer is shown. */
    private int searches;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ShuttleBusFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument bundle, so they survive the framework recreating the
     * fragment through the empty constructor.
     */
    public static ShuttleBusFragment newInstance(String param1, String param2) {
        ShuttleBusFragment fragment = new ShuttleBusFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bus, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getData();
    }

    @Override
    public void onDestroyView() {
        // The callbacks use the views: no request answers a closed tab.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Fetches every line and, on a 200 code, replaces hotLine and rebuilds the adapter; any other
     * code keeps the list already shown. Success and error both stop a running pull-to-refresh, so
     * the spinner does not hang.
     */
    private void getData() {
        GetRequest request = OkGo.get(Urls.getBusByList).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();

                }
                Log.i("", response.body());
                JSONObject josn = JSON.parseObject(response.body());
                if (josn.getInteger("code") == 200) {
                    hotLine = JSON.parseArray(josn.getJSONArray("result").toString(), HotLine.class);
                    initAdapter();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();

                }
            }
        });
    }

    /**
     * Public entry that reloads the list the same way a pull-to-refresh does.
     */
    public void upDateData() {
        getData();
    }

    /**
     * 搜索
     */
    private void doSerach() {
        GetRequest request;

        String key;
        String url;
        String content;
        // Type 1 searches start names: typing "A" in et_start sends starting_point_name=A to
        // Urls.getStartBusByKeyword. Any other type searches destination names with the et_stop
        // text.
        if (type == 1) {
            key = "starting_point_name";
            url = Urls.getStartBusByKeyword;
            content = et_start.getText().toString();
        } else {
            url = Urls.getEndBusByKeyword;
            key = "destination_name";
            content = et_stop.getText().toString();
        }

        request = OkGo.get(url).tag(this).params(key, content);
        // Numbers this search. If the user types two letters quickly, the calls get 1 and 2; an
        // answer for 1 that arrives after searches became 2 fails the check below and is dropped.
        final int search = ++searches;
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                // Only the newest search's answer is shown: an older one may come after it.
                if (josn.getInteger("code") == 200 && search == searches) {
                    hotLineSerach = JSON.parseArray(josn.getJSONArray("result").toString(), HotLine.class);
                    recyclerView2.setVisibility(View.VISIBLE);
                    initAdapter2();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // An error shows a message even for a search that a newer one has replaced.
                T.showShort(getContext(), R.string.connect_fail);
            }
        });
    }

    private void initAdapter2() {
        // Only the newest search's answer reaches here, so type still holds the value that search
        // was sent with. Each suggestion is tagged "1" for a start-name search or "2" for a
        // destination search before NumberAdapter gets the list.
        if (type == 1) {
            for (HotLine line : hotLineSerach) {
                line.setType("1");
            }
        } else {
            for (HotLine line : hotLineSerach) {
                line.setType("2");
            }
        }

        // A new adapter, footer included, is built for every answer rather than updating the old
        // one.
        mAnimationAdapter2 = new NumberAdapter(hotLineSerach);
        mAnimationAdapter2.openLoadAnimation();
        mAnimationAdapter2.setNotDoAnimationCount(1);
        mAnimationAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Raised before setText so the watcher that setText fires sees it, skips the
                // search and lowers it again.
                click = true;
                if (type == 1) {
                    et_start.setText(hotLineSerach.get(position).getStarting_point_name());
                } else {
                    et_stop.setText(hotLineSerach.get(position).getDestination_name());
                }

                recyclerView2.setVisibility(View.GONE);
            }
        });
        // The footer's close button only hides the suggestion list; the field text stays as typed.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_number_footer,
                (ViewGroup) view.findViewById(android.R.id.content), false);
        footer.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView2.setVisibility(View.GONE);
            }
        });
        mAnimationAdapter2.addFooterView(footer);
        recyclerView2.setAdapter(mAnimationAdapter2);
    }


    private void initAdapter() {
        // The adapter wraps hotLine itself, so a clicked position maps straight to
        // hotLine.get(position).
        mAnimationAdapter = new HomeHotLineAdapter(hotLine);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), HomeToTimeTableActivity.class);
                String travel_id = hotLine.get(position).getTravel_id();
                intent.putExtra("travel_id", travel_id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }

    private void initView() {
        // 这里用线性显示 类似于listview
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The suggestion list gets its own manager, because a LayoutManager can serve only one
        // RecyclerView.
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2 = view.findViewById(R.id.recyclerview2);
        recyclerView2.setLayoutManager(manager2);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more is switched off, so only pull-to-refresh is active, and it calls getData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        et_start = view.findViewById(R.id.et_start);
        et_stop = view.findViewById(R.id.et_stop);
        iv_message = view.findViewById(R.id.iv_message);
        rl_search = view.findViewById(R.id.rl_search);
        tv_bxdz = view.findViewById(R.id.tv_bxdz);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one field must be filled. Both texts go to BusListActivity, so one of
                // them may be empty, for example start "A" with stop "".
                if ("".equals(et_start.getText().toString()) && "".equals(et_stop.getText().toString())) {
                    T.showShort(getContext(), "请至少输入一个地点");
                } else {
                    Intent intent = new Intent(getContext(), BusListActivity.class);
                    intent.putExtra("start", et_start.getText().toString());
                    intent.putExtra("stop", et_stop.getText().toString());
                    startActivity(intent);
                }
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id from UuidUtil.getUuid stops here with a prompt; any other id opens
                // MessageActivity.
                String id = UuidUtil.getUuid();
                if ("".equals(id)) {
                    T.showShort(getContext(), "请先登录");
                } else {

                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    startActivity(intent);
                }
            }
        });

        et_start.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the suggestions without sending a request.
                if ("".equals(s.toString())) {
                    recyclerView2.setVisibility(View.GONE);
                } else {
                    // A change caused by picking a suggestion uses up the flag instead of
                    // searching. Any other change shows the list at once, still holding the
                    // previous results, and searches start names.
                    if (click) {
                        click = false;
                    } else {
                        recyclerView2.setVisibility(View.VISIBLE);
                        type = 1;
                        doSerach();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_stop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(s.toString())) {
                    recyclerView2.setVisibility(View.GONE);
                } else {
                    // Works like the start watcher, but sets type 2 so doSerach reads et_stop and
                    // searches destination names.
                    if (click) {
                        click = false;
                    } else {
                        recyclerView2.setVisibility(View.VISIBLE);
                        type = 2;
                        doSerach();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_bxdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id, the login dialog (case 3) opens instead of
                // LineCustomizationActivity.
                String id = UuidUtil.getUuid();
                if ("".equals(id)) {
                    ShowFinishDialong(3);
                } else {
                    Intent intent = new Intent(getContext(), LineCustomizationActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 展示dialog
     */
    public void ShowFinishDialong(final int type) {
        // The parameter type hides the field of the same name, so every type check in this method
        // uses the argument. 1 shows one button that closes the dialog, 2 offers
        // RealNameAuthenticationActivity and 3 offers LoginActivity; any other value sets no text
        // and no listener on tv_commit.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final AlertDialog picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        final View v = View.inflate(getContext(), R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Tapping outside does not close it; the buttons do.
        picDialog.setCanceledOnTouchOutside(false);
        // 这里设置显示dialog的大小。使其充满全屏
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the display. For example, a 1080-pixel
        // display gives a width of 1080.
        lParams.width = display.getWidth();
        window.setAttributes(lParams);
        // The inflated layout replaces the dialog's content, which is why tv_cancer, tv_content
        // and tv_commit are looked up in v.
        window.setContentView(v);//设置弹出框加载的布局
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog in every case; cases 2 and 3 relabel it, and case 1
                // hides it.
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);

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
                    Intent intent = new Intent(getContext(), RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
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
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    picDialog.dismiss();
                }
            });
        }


    }


    /**
     * 富文本
     */
    private SpannableString getClickableSpan(String s, int type) {
        // Only colors part of s with a ForegroundColorSpan; no click handling is attached. The
        // ranges fit the three dialog texts: type 1 colors characters 6 to 8 (未完成), type 2
        // characters 4 to 7 (实名认证) and type 3 characters 4 to 5 (登录). Any other type keeps start
        // and end at 0.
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

        //为局部文本设置颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa5565"));
        // End is exclusive, and with SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the
        // range is not colored.
        spanableInfo.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
