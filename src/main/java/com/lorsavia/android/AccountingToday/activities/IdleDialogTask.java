/*
 * Run after the Library tab has been held down long enough: marks the dialog pending, then shows
 * the activity's code-entry dialog.
 */
package com.lorsavia.android.AccountingToday.activities;

class IdleDialogTask implements Runnable {
  final LorsaviaTabActivity activity;
  IdleDialogTask( LorsaviaTabActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.dialogPending = true;
    this.activity.showDialog( LorsaviaTabActivity.ENTER_CODE_DIALOG );
  }
}
