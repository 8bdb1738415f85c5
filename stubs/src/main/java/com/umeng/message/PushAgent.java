// Stand-in for the Umeng push agent: no push service; keeps the notification click handler it is given.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengNotificationClickHandler notificationClickHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    /**
     * Registers nothing for push here, unlike Umeng, whose enable starts device registration.
     */
    public void enable() {
    }

    public void setMergeNotificaiton(boolean merge) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
