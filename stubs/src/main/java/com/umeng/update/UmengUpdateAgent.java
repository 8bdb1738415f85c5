// Stand-in for the Umeng update agent: every check answers "no update" (status 1) to the listener, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUpdateReturned(1, null);
            }
        });
    }

    /**
     * Shows nothing here, unlike Umeng, which opens its update dialog.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
