/*
 * OK and cancel callbacks for a tooltip dialog, each given the view.
 */
package com.brivivex.academy.listener;

import android.view.View;

public interface ToolTipsListener {
    void ok(View v);
    void cancel(View v);
}
