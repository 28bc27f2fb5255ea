/*
 * Shows the current user's saved contacts in a vertical list and lets the user pick, edit, add or
 * delete one. getData posts the user id and parses the result array into the contacts list.
 * initAdapter then wraps that same list in a new adapter. Row taps, the edit and delete buttons
 * and the delete dialog all index into that list by position. Adding and editing happen in
 * AddContactsActivity, and the list is fetched again in onResume so changes show on return.
 */
package com.telvalia.atragedy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.ContactsAdapter;
import com.telvalia.atragedy.bean.Contacts;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

/**
 * 联系人页面
 * */
public class ContactsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ImageView iv_back,iv_add;
    private TextView tv_title,tv_commit,tv_add;
    /**
     * Last list fetched from the server; the adapter wraps this same list, so doDelete removes the
     * row here and then tells the adapter its position.
     */
    private List<Contacts> contacts;
    private ContactsAdapter mAnimationAdapter;
    /**
     * Most recently shown delete dialog, kept so that doDelete's callback can dismiss it.
     */
    private AlertDialog picDialog;
    /**
     * Intent extra read in onCreate; when it is "1", a row tap returns that contact to the caller
     * instead of doing nothing.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        type = getIntent().getStringExtra("type");
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again each time AddContactsActivity closes,
        // so the list reflects any contact added or edited there.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Requests are tagged with this activity, so cancelling the tag stops their callbacks from
        // running against a destroyed activity's views.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Fetches the contacts for the id UuidUtil supplies. Only a reply whose code is 200 replaces
     * the list and rebuilds the adapter; other codes leave the screen as it was, and a failed
     * connection only shows a toast.
     */
    private void getData(){
        PostRequest request = OkGo.<String>post(Urls.getUseridByContact).tag(this);
        request.params("userid", UuidUtil.getUuid());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                if(josn.getInteger("code")==200){
                    contacts = JSON.parseArray(josn.getJSONArray("result").toString(), Contacts.class);
                    initAdapter();
                }
            }
            @Override
            public void onError(Response<String> response){
                T.showShort(getApplicationContext(),R.string.connect_fail);
            }
        });
    }

    /**
     * Builds a fresh adapter around the current list each time data arrives, replacing the
     * RecyclerView's previous adapter, and wires the row and child-button clicks.
     */
    private void initAdapter() {
        mAnimationAdapter = new ContactsAdapter(contacts);
        mAnimationAdapter.openLoadAnimation();
        mAnimationAdapter.setNotDoAnimationCount(1);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picker mode: the chosen contact's name, phone and identity card go back to the
                // activity that started this one for a result, which receives RESULT_OK.
                if("1".equals(type)){
                    Intent intent =new Intent();
                    intent.putExtra("name",contacts.get(position).getName());
                    intent.putExtra("tel",contacts.get(position).getPhone());
                    intent.putExtra("card",contacts.get(position).getIdentity_card());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mAnimationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both buttons act on the tapped row of contacts. Delete asks for confirmation
                // first, while edit hands every field, including the id, to AddContactsActivity.
                if (view.getId() == R.id.tv_delete) {
                    ShowFinishDialong(position);
                } else if (view.getId() == R.id.tv_edit) {
                    Intent intent =new Intent(ContactsActivity.this,AddContactsActivity.class);
                    intent.putExtra("type","编辑");
                    intent.putExtra("id",contacts.get(position).getId());
                    intent.putExtra("name",contacts.get(position).getName());
                    intent.putExtra("phone",contacts.get(position).getPhone());
                    intent.putExtra("card",contacts.get(position).getIdentity_card());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
    }

    /**
     * Builds an empty AlertDialog, shows it, then restyles its window: no padding, centred,
     * transparent background and dialog_common as the content view, so the look comes from that
     * layout. Touching outside does not close it; only cancel or a completed delete request does.
     */
    public void ShowFinishDialong(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        picDialog = builder.create();
        picDialog.show();
        Window window = picDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        View v = View.inflate(this, R.layout.dialog_common, null);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        picDialog.setCanceledOnTouchOutside(false);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the display, for example 1080 px on a 1080 px wide screen.
        lParams.width = d.getWidth();
        window.setAttributes(lParams);
        window.setContentView(v);
        TextView tv_cancer = v.findViewById(R.id.tv_cancer);
        tv_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picDialog.dismiss();
            }
        });
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_commit = v.findViewById(R.id.tv_commit);
        tv_content.setText("确认删除？");
        tv_cancer.setVisibility(View.VISIBLE);
        tv_cancer.setText("取消");
        tv_commit.setText("确认");
        // The position was captured when the dialog opened, and the id is read from contacts at
        // that position when confirm is pressed.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              doDelete(contacts.get(position).getId(),position);
            }
        });
    }

    /**
     * Deletes the contact by id on the server. Any reply shows the server's msg and closes the
     * dialog, but the row leaves the list only when code is 200; on a connection error the dialog
     * stays open.
     */
    private void doDelete(String id, final int position){
        PostRequest request = OkGo.<String>post(Urls.delUserContact).tag(this);
        request.params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject josn = JSON.parseObject(response.body());
                T.showShort(getApplicationContext(),josn.getString("msg"));
                picDialog.dismiss();
                if(josn.getInteger("code")==200){
                    // Removing from the shared list and calling notifyItemRemoved with the same
                    // position keeps the adapter in step and animates just that row.
                    contacts.remove(position);
                    mAnimationAdapter.notifyItemRemoved(position);
                }

            }
            @Override
            public void onError(Response<String> response){
                T.showShort(getApplicationContext(),R.string.connect_fail);
            }
        });
    }

    /**
     * Finds the toolbar views and gives the RecyclerView a vertical layout manager. onCreate runs
     * this before getData because initAdapter sets its adapter on this view.
     */
    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_add = findViewById(R.id.iv_add);
        tv_commit = findViewById(R.id.tv_commit);
        tv_add = findViewById(R.id.tv_add);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ContactsActivity.this,AddContactsActivity.class);
                // This type extra opens AddContactsActivity with no id, unlike the edit button,
                // which also passes the contact's fields.
                intent.putExtra("type","添加");
                startActivity(intent);
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
