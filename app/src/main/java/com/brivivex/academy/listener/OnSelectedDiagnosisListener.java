/*
 * One callback per diagnosis choice, each given the clicked view.
 */
package com.brivivex.academy.listener;

import android.view.View;

public interface OnSelectedDiagnosisListener {
  void SAH(View v);
  void TLA(View v);
  void cerebralinfarction(View v);
  void hematencephalon(View v);
}
