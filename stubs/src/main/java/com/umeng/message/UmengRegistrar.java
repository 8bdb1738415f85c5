// Stand-in for the Umeng push registrar: the device token is the device's ANDROID_ID (a fixed token where there is none).
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "local-device-token";
    }
}
