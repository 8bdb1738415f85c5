// Stand-in for the Baidu push manager: startWork binds at once, broadcasting a successful bind with a channel id to the app's own push receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        // the channel id stays the same for this app and key
        String channelId = Integer.toHexString((context.getPackageName() + apiKey).hashCode());
        Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND)
                .setPackage(context.getPackageName())
                .putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, apiKey)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, channelId)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channelId)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }
}
