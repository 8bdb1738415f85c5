/*
 * Given the TextView on which current upload progress is refreshed.
 */
package com.brivivex.academy.listener;

import android.widget.TextView;

public interface OnUploadProgressListener {

    /**
     * 刷新进度
     */
    void refrishProgress(TextView txt);
}
