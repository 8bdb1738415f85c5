package com.brivivex.academy.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 请求回调 (主线程): retCode "200" -> handleSuccessMessage(HandleInfo), 否则 handleError(错误码, 提示).
 */
public abstract class AcademyHandler extends Handler {

    static final int SUCCESS = 1;
    static final int ERROR = 2;

    protected Context context;

    public AcademyHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SUCCESS) {
            handleSuccessMessage(msg.obj);
        } else if (msg.what == ERROR) {
            handleError(msg.arg1, (String) msg.obj);
        }
    }

    protected abstract void handleSuccessMessage(Object object);

    protected abstract void handleError(int errorCode, String errorMsg);
}
