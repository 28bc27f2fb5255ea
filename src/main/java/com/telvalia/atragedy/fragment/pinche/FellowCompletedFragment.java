package com.telvalia.atragedy.fragment.pinche;

import android.os.Bundle;

import com.telvalia.atragedy.util.Urls;

/**
 * 我的拼车 tab of the finished orders (7 已完成) or the refunds (9 退款), listed by myCommitList.
 */
public class FellowCompletedFragment extends FellowToBeAssignedFragment {

    /**
     * Same "param1"/"param2" arguments as the parent, whose onCreate reads the status from param1.
     */
    public static FellowCompletedFragment newInstance(String param1, String param2) {
        FellowCompletedFragment fragment = new FellowCompletedFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the list URL differs; clicks and reloads are inherited.
     */
    @Override
    protected String listUrl() {
        return Urls.myCommitList;
    }
}
