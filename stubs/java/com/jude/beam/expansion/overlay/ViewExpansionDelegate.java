// Stand-in for what Beam's getExpansion() returns (com.jude.beam), written from the app's callers:
// a progress dialog with a message; dismissing when nothing shows does nothing.
package com.jude.beam.expansion.overlay;

import android.app.Activity;
import android.app.ProgressDialog;

public class ViewExpansionDelegate {

    private final Activity mActivity;
    private ProgressDialog mDialog;

    public ViewExpansionDelegate(Activity activity) {
        mActivity = activity;
    }

    public void showProgressDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing() && !mActivity.isFinishing()) mDialog.show();
    }

    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
