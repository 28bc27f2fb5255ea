/*
 * Routes permission results for OutstandingOrderFragment by request code: a grant for code 10
 * calls requestSdcardSuccess, a denial calls requestSdcardFailed, and other codes do nothing.
 */
package com.telvalia.atragedy.fragment;

import com.zhy.m.permission.PermissionProxy;

public class OutstandingOrderFragment$$PermissionProxy implements PermissionProxy<OutstandingOrderFragment> {

    @Override
    public void grant(OutstandingOrderFragment source, int requestCode) {
        switch (requestCode) {
            // 10 must equal REQUECT_CODE_SDCARD_CALL in the fragment, or neither callback runs.
            case 10:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(OutstandingOrderFragment source, int requestCode) {
        switch (requestCode) {
            case 10:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(OutstandingOrderFragment source, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}
