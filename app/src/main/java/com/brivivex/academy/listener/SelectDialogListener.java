/*
 * Yes/no dialog callbacks; VideoMeetingFragment removes a favorite only on yes.
 */
package com.brivivex.academy.listener;

import android.view.View;

public interface SelectDialogListener {
    void yes(View v);
    void no(View v);
}
