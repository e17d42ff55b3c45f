/*
 * Progress dialog for ProgressTask that consumes the Back key, so Back cannot close it; every
 * other key returns false without base handling.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class CancelableProgressDialog
  extends ProgressDialog
{
  CancelableProgressDialog(ProgressTask task, Context context)
  {
    super(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
