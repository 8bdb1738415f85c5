/*
 * Builds the app's title-less dialogs from layout resources. create() puts a layout into a plain
 * Dialog. bind() gives a button a click handler that first dismisses the dialog and then, if an
 * action is given, passes the clicked view to a listener method. Every show method follows the
 * same order: create, set any texts, bind the buttons, then show. Only showUploadProgress returns
 * its dialog, because the user cannot close it.
 */
package com.brivivex.academy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.listener.OnSelectedDiagnosisListener;
import com.brivivex.academy.listener.OnUploadProgressListener;
import com.brivivex.academy.listener.SelectDialogListener;
import com.brivivex.academy.listener.SelectPhoneListener;
import com.brivivex.academy.listener.ToolTipsListener;

/**
 * 应用内的各种对话框. 每个按钮先关闭对话框, 再回调监听器.
 */
public class MyDiaLog {

    /**
     * 回调一个按钮的点击.
     */
    private interface Action {
        /**
         * Receives the clicked view and passes it unchanged to the listener.
         */
        void run(View v);
    }

    private static Dialog create(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or the window raises a
        // runtime error.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    private static void bind(final Dialog dialog, int id, final Action action) {
        // The id must exist in the dialog's layout; otherwise findViewById returns null and this
        // call throws a NullPointerException.
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener always runs
                // with the dialog already closed and can open another dialog straight away.
                dialog.dismiss();
                if (action != null) {
                    action.run(v);
                }
            }
        });
    }

    /**
     * 选择图片来源. 调用方把 picture() 当作拍照, camera() 当作相册, 所以 "拍照" 按钮回调 picture().
     */
    public static void showDialog(Context context, final SelectPhoneListener listener) {
        Dialog dialog = create(context, R.layout.photo_choose_dialog);
        bind(dialog, R.id.btn1, new Action() {
            public void run(View v) { listener.picture(v); }
        });
        bind(dialog, R.id.btn2, new Action() {
            public void run(View v) { listener.camera(v); }
        });
        // With a null action, the third button just closes the dialog.
        bind(dialog, R.id.btn3, null);
        dialog.show();
    }

    /**
     * 认证资料上传完成, "确定" 回调 camera().
     */
    public static void showRegistDialog(Context context, final SelectPhoneListener listener) {
        Dialog dialog = create(context, R.layout.regist_dialog);
        bind(dialog, R.id.btn_confirm_1, new Action() {
            public void run(View v) { listener.camera(v); }
        });
        dialog.show();
    }

    /**
     * 是否跳过认证: "确定" 回调 picture(), "取消" 回调 camera().
     */
    public static void showRegistCanselDialog(Context context, final SelectPhoneListener listener) {
        Dialog dialog = create(context, R.layout.regist_cansel_dialog);
        bind(dialog, R.id.btn1, new Action() {
            public void run(View v) { listener.picture(v); }
        });
        bind(dialog, R.id.btn2, new Action() {
            public void run(View v) { listener.camera(v); }
        });
        dialog.show();
    }

    /**
     * 提示框: 第一个按钮 (okText) 回调 ok(), 第二个 (cancelText) 回调 cancel().
     */
    public static void showToolTipsDialog(Context context, String msg, String okText, String cancelText,
                                          final ToolTipsListener listener) {
        // The message and both button labels are set before the handlers are bound and before the
        // dialog is shown.
        Dialog dialog = create(context, R.layout.dialog_content);
        ((TextView) dialog.findViewById(R.id.dialog_title_text)).setText(msg);
        ((TextView) dialog.findViewById(R.id.btn1)).setText(okText);
        ((TextView) dialog.findViewById(R.id.btn2)).setText(cancelText);
        bind(dialog, R.id.btn1, new Action() {
            public void run(View v) { listener.ok(v); }
        });
        bind(dialog, R.id.btn2, new Action() {
            public void run(View v) { listener.cancel(v); }
        });
        dialog.show();
    }

    /**
     * 取消收藏确认.
     */
    public static void showCollectDialog(Context context, final SelectDialogListener listener) {
        Dialog dialog = create(context, R.layout.collect_dialog);
        bind(dialog, R.id.btn1, new Action() {
            public void run(View v) { listener.yes(v); }
        });
        bind(dialog, R.id.btn2, new Action() {
            public void run(View v) { listener.no(v); }
        });
        dialog.show();
    }

    /**
     * 首次进入移动诊所的说明.
     */
    public static void showNewMobile(Context context) {
        Dialog dialog = create(context, R.layout.dialog_newmobile);
        // The only button closes the dialog and calls no listener.
        bind(dialog, R.id.dialog_newmobiledissmis, null);
        dialog.show();
    }

    /**
     * 选择诊断类型.
     */
    public static void showSelectedDiagnosis(Context context, final OnSelectedDiagnosisListener listener) {
        Dialog dialog = create(context, R.layout.dialog_selecteddiagnosis);
        // Each of the four buttons calls the listener method that shares its name.
        bind(dialog, R.id.diagnosis_SAH, new Action() {
            public void run(View v) { listener.SAH(v); }
        });
        bind(dialog, R.id.diagnosis_TLA, new Action() {
            public void run(View v) { listener.TLA(v); }
        });
        bind(dialog, R.id.diagnosis_cerebralinfarction, new Action() {
            public void run(View v) { listener.cerebralinfarction(v); }
        });
        bind(dialog, R.id.diagnosis_hematencephalon, new Action() {
            public void run(View v) { listener.hematencephalon(v); }
        });
        dialog.show();
    }

    /**
     * 上传进度框. 进度文字控件在返回前交给监听器, 调用方用它显示百分比并自行关闭对话框.
     */
    public static Dialog showUploadProgress(Context context, OnUploadProgressListener listener) {
        Dialog dialog = create(context, R.layout.dialog_uploadprogress);
        // Because it is not cancelable, back presses and outside touches cannot close it. Only
        // dismiss() on the returned Dialog does.
        dialog.setCancelable(false);
        // The listener receives the text view before show(), so it can keep that reference and
        // update it from later progress callbacks.
        listener.refrishProgress((TextView) dialog.findViewById(R.id.dialog_upload_tv));
        dialog.show();
        return dialog;
    }
}
