// Stand-in for the Umeng notification click handler: the base reaction to a clicked push message does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * Does nothing here; the Umeng handler opens the app's launch activity.
     */
    public void launchApp(Context context, UMessage msg) {
    }
}
