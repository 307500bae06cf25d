/*
 * Lazily created singleton that gives callers a main-thread Handler for posting work, a
 * single-thread executor for running background tasks one after another, and one shared
 * LoadingDialog to show and hide. The volatile payEnabled flag is set back to true by
 * enablePayRunnable or enablePayAndHideDialog. onDestroy clears pending posts and the dialog.
 */
package com.brisaria.gamesdk.invite;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtedor.gamesdk.callback.GyooApiCallback;
import com.brisaria.gamesdk.dialog.LoadingDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//单例模式
public class InviteDialogManager {
    /**
     * Double-checked locking: volatile lets the unsynchronized first check see only a fully
     * constructed instance.
     */
    public static volatile InviteDialogManager instance=null;
    //这里利用了synchronized()和volatile相结合的方式来实现延迟加载
    public static InviteDialogManager getInstance() {
        if (instance == null) {
            synchronized (InviteDialogManager.class) {
                if (instance == null) {
                    instance = new InviteDialogManager();
                }
            }
        }
        return instance;
    }
    public GyooApiCallback callback;
    public LoadingDialog dialog;
    // 单线程池，保证队列中所有的任务串行
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read and written from several threads, hence volatile; within this file it is only ever set
     * to true.
     */
    public volatile boolean payEnabled = true;

    /**
     * Messages from the send(int) overloads reach this empty handleMessage, while posted Runnables
     * run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    public Runnable enablePayRunnable = new Runnable() {
        @Override
        public void run() {
            payEnabled = true;
        }
    };
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending post and message, including a delayed
            // enablePayRunnable.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
    public void send(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    public void send(int messageType) {
        Message msg = handler.obtainMessage();
        msg.what = messageType;
        handler.sendMessage(msg);
    }

    public void send(int messageType, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = messageType;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Tasks run on one background thread in the order submitted, so a later task never overlaps an
     * earlier one.
     */
    public void sendSingle(Runnable r) {
        if (executor != null) {
            executor.execute(r);
        }
    }
    /**
     * Skips finishing activities, then on the UI thread replaces any showing dialog, so at most
     * one dialog is held.
     */
    public void showEyuDialog(final Activity activity, final String txt) {
        if (activity == null || activity.isFinishing()) {
            return;//防止界面关闭后弹出窗口
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new LoadingDialog(activity, txt, false);
                dialog.show();
            }
        });
    }
    /**
     * Dismisses without clearing the reference; the next showEyuDialog builds a fresh dialog
     * anyway.
     */
    public void hideDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();

                }
            }
        });
    }
    public void enablePayAndHideDialog(Activity activity) {
        payEnabled = true;
        hideDialog(activity);
    }



}
