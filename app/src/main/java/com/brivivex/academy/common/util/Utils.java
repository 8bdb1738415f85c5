/*
 * Static helpers used across the app. The network checks read the active NetworkInfo, and the
 * carrier type comes from matching its APN name against a table. Other helpers cover meta-data
 * lookup, email checks, dp-to-pixel conversion, membership gating against the current user, the
 * soft keyboard and saving bitmaps.
 */
package com.brivivex.academy.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.common.constant.Consts;
import com.brivivex.academy.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * Parallel to APN_TYPES: the APN name at index i maps to the type at index i. The two 3G names
     * share the CU WAP and NET types.
     */
    private static final String[] APNS = {Consts.CTWAP, Consts.CTNET, Consts.CMWAP, Consts.CMNET,
            Consts.UNIWAP, Consts.UNINET, Consts.WAP_3G, Consts.NET_3G};

    private static final int[] APN_TYPES = {Consts.TYPE_CT_WAP, Consts.TYPE_CT_NET, Consts.TYPE_CM_WAP,
            Consts.TYPE_CM_NET, Consts.TYPE_CU_WAP, Consts.TYPE_CU_NET, Consts.TYPE_CU_WAP, Consts.TYPE_CU_NET};

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 当前是否有可用网络 */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** 网络类型：Consts.TYPE_NET_WORK_DISABLED、TYPE_WIFI 或按 APN 区分的运营商网络 */
    public static int checkNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return Consts.TYPE_NET_WORK_DISABLED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Consts.TYPE_WIFI;
        }
        // The extra info holds the APN name. A null value becomes the text "null" and is compared
        // like any other name. Lower-casing with Locale.US keeps the match the same whatever the
        // device language is.
        String apn = String.valueOf(info.getExtraInfo()).toLowerCase(Locale.US);
        for (int i = 0; i < APNS.length; i++) {
            if (APNS[i].equals(apn)) {
                return APN_TYPES[i];
            }
        }
        return Consts.TYPE_OTHER;
    }

    /** 读取 application 的 meta-data */
    public static String getMetaValue(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns null when the app has no meta-data block at all, or when the key is absent
            // from it.
            return data == null ? null : data.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean checkEmail(String email) {
        // Surrounding spaces are trimmed before matching, and null gives false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 刷新时间文字 */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 只含 null 的集合，用于 removeAll 去掉列表中的 null */
    public static <T> Collection<T> nullCollection() {
        // The set is immutable. Pass it to removeAll: list.removeAll(nullCollection()) drops every
        // null entry from the list.
        return Collections.singleton(null);
    }

    /** 非会员（role 为 "0"）提示并返回 false */
    public static boolean checkRole(Context context) {
        UserInfo user = AcademyApplication.getInstance().getUserInfo();
        // If no user is logged in, or the role is anything other than "0", the check passes.
        if (user != null && "0".equals(user.getRole())) {
            Toaster.show(context, R.string.member_tip);
            return false;
        }
        return true;
    }

    /** 显示或隐藏软键盘 */
    public static void inputMethodToggle(Context context, EditText edit, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus is requested first so that the keyboard attaches to this field.
            edit.requestFocus();
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes through the field's window token rather than through its focus.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    public static Bitmap getImage(String localPath) {
        return BitmapFactory.decodeFile(localPath);
    }

    /** 以 PNG 保存到 Consts.TEMP_FILE_PATH + name */
    public static void savePngAtTemp(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        // The mkdirs result is not checked, so if the folder cannot be made, the failure shows up
        // as an IOException when the stream below is opened.
        new File(Consts.TEMP_FILE_PATH).mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(Consts.TEMP_FILE_PATH + name);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even if compress throws. Any IOException is
                // only printed, so the caller gets no signal that saving failed.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
