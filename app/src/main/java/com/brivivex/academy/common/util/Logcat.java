/*
 * Wraps Android logging: debug messages print only while Consts.ON_DEBUG is true, but error
 * messages and their throwable always print.
 */
package com.brivivex.academy.common.util;

import android.util.Log;

import com.brivivex.academy.common.constant.Consts;

/**
 * 日志输出，调试信息受 Consts.ON_DEBUG 开关控制
 */
public class Logcat {

    public static void d(String tag, String msg) {
        if (Consts.ON_DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
