/*
 * Base for the app's activities. It routes main-looper Handler messages to an overridable
 * handleMessage, keeps one reusable progress dialog, and shows toasts and alert dialogs that are
 * reported to the GrowingIO agent after showing. It also records a failed analytics binding so it
 * can be retried on the next launch.
 */
package com.prisavan.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Context context;
    /**
     * Holds the runtime subclass name, so logs and request tags name the concrete screen.
     */
    protected String tag = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields refer to this activity, and subclasses may use either one.
        mContext = this;
        context = this;
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * The dialog is created once and reused, so later calls only change whether it can be
     * cancelled and show it again.
     */
    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading(boolean cancelable) {
        showProgressDialog(cancelable);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String text) {
        Toast toast = CustomToast.create(this, text, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showDialog(String title, String message, String okText, final DialogHelper.OnButtonClickListener ok,
                           String cancelText, final DialogHelper.OnButtonClickListener cancel) {
        // Each button forwards its which value and the pressed Button, looked up with getButton,
        // to the matching listener.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(okText, (d, which) -> ok.onClick(which, ((AlertDialog) d).getButton(which)))
                .setNegativeButton(cancelText, (d, which) -> cancel.onClick(which, ((AlertDialog) d).getButton(which)))
                .create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void onRefresh() {
    }

    // 绑定失败：下次启动再上报
    public void onGioBindingFailed() {
        // Sets both the in-memory flag and the stored one. App.onCreate reads and removes the
        // stored flag on the next launch.
        App.getInstance().gioBindPending = true;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("gioBindPending", true).apply();
    }
}
