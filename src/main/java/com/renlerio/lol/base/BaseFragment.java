/*
 * Base fragment with static toast helpers built on AppManager's context and one lazily built
 * progress dialog. onStop hides the dialog, and onDestroyView dismisses and drops it, so the next
 * show builds a dialog on the current activity.
 */
package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renlerio.lol.manager.AppManager;

public class BaseFragment extends Fragment {
    ProgressDialog progressDialog;

    public static void postMessage(String msg) {
        AppManager.getInstance().showToast(msg);
    }

    /**
     * Same as BaseActivity.showToast, but static like postMessage: built on the application
     * context, so it also works from a callback that arrives after the fragment has left its
     * activity.
     */
    public static void showToast(String msg) {
        String t = msg;
        if (TextUtils.isEmpty(msg)) {
            t = "数据异常，请稍后重试";
        }
        Toast toast = Toast.makeText(AppManager.getInstance().context, t, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // hide keeps the dialog object for reuse, unlike the dismiss in onDestroyView.
            progressDialog.hide();
        }
    }

    /**
     * The message is applied only when the dialog is first built, so a later call with different
     * text reshows the dialog with the first message. getActivity() must be non-null at first use.
     */
    public final void showProgressDialog(String msg) {
        String t = null, c = msg;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(t);
            progressDialog.setMessage(c);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        hideProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference makes showProgressDialog build a fresh dialog for the
            // recreated view.
            progressDialog = null;
        }
    }

}
