package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.renlerio.lol.manager.AppManager;

public class BaseFragment extends Fragment {
    ProgressDialog progressDialog;

    public static void postMessage(String msg) {
        AppManager.getInstance().showMessage(msg);
    }

    /**
     * hide() keeps the dialog for reuse instead of dismissing it.
     */
    public final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Title and message are set only when the dialog is first created. Later calls ignore msg and
     * just show the dialog again.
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
        // Hidden on stop so it does not stay up while the fragment is not visible.
        hideProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
