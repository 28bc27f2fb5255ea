package com.telvalia.atragedy.fragment;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

import com.telvalia.atragedy.activity.BaseActivity;

/**
 * Base of the fragments that show a loading dialog while a request runs.
 */
public class BaseFragment extends Fragment {

    private AlertDialog picDialog;

    /**
     * Each call replaces the stored dialog, so only the latest one can be dismissed.
     */
    public void ShowDialong() {
        picDialog = BaseActivity.showLoading(getActivity());
    }

    /**
     * Does nothing when no dialog was shown or it is already gone.
     */
    public void DismissDialong() {
        if (picDialog != null && picDialog.isShowing()) {
            picDialog.dismiss();
        }
    }
}
