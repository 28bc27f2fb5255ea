package com.telvalia.atragedy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.OkGo;
import com.telvalia.atragedy.R;

/**
 * Base of the screens that show a loading dialog while a request runs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The one loading dialog this screen tracks; ShowDialong and DismissDialong act only on it.
     */
    private AlertDialog picDialog;

    public void ShowDialong() {
        // A showing dialog is reused, so repeated calls don't stack dialogs. A dismissed one is
        // replaced by a new one.
        if (picDialog == null || !picDialog.isShowing()) {
            picDialog = showLoading(this);
        }
    }

    public void DismissDialong() {
        if (picDialog != null && picDialog.isShowing()) {
            picDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes, so no dialog window is left attached to a destroyed
        // activity.
        DismissDialong();
        // Every request is sent with .tag(this): none answers a closed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Shows dialog_loading full width over the activity. The back key still closes it: some
     * screens return before their request with it showing.
     */
    public static AlertDialog showLoading(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // An AlertDialog builds its own layout when it is first shown. The window is therefore
        // styled and given its content only after show(), or that layout would cover it.
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The dialog is as wide as the display, so the layout inside decides where the loading
        // view sits.
        lParams.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lParams);
        window.setContentView(View.inflate(activity, R.layout.dialog_loading, null));
        return dialog;
    }
}
