/*
 * Shows a non-cancelable progress dialog while a background ProgressThread polls an
 * AntiTheftFeatureHost for progress. show builds the dialog and then starts the thread, which
 * posts each value to progressHandler; the handler updates and finally dismisses the dialog and
 * calls onDone. Fields are package-private so the thread and handler share the dialog, style,
 * maximum, lock and callback. The task must be constructed on a thread with a Looper, since the
 * handler is created with it and delivers messages there.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public final class ProgressTask
{
  int dialogStyle = 0;
  int progressMax = 100;
  
  ProgressDialog dialog;
  
  private String message = "Wait please...";
  ProgressThread thread;
  private Context context;
  AntiTheftFeatureHost callback;
  private final Handler progressHandler = new ProgressHandler(this);
  
  /**
   * When non-null, the thread notifies one waiter on it as soon as it starts.
   */
  Object lock;

  /**
   * Delegates with no lock, so the start notification is skipped.
   */
  public ProgressTask(Context context, AntiTheftFeatureHost callback, int style, String message)
  {
    this(context, callback, 0, message, null);
  }
  
  private ProgressTask(Context context, AntiTheftFeatureHost callback, int style, String message, Object lock)
  {
    this.context = context;
    this.callback = callback;
    this.dialogStyle = style;
    this.message = message;
    this.lock = lock;
  }
  
  public final void show()
  {
    // The dialog is assigned before the thread starts, so the handler never sees it null.
    this.dialog = new CancelableProgressDialog(this, this.context);
    
    this.dialog.setProgressStyle(this.dialogStyle);
    this.dialog.setMessage(this.message);
    this.dialog.setCancelable(false);
    this.dialog.show();
    
    this.thread = new ProgressThread(this, this.progressHandler, this.callback);
    this.thread.start();
  }
}
