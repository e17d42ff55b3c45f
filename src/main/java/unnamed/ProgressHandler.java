/*
 * Receives progress values that ProgressThread posts under the "total" key and applies them to the
 * owning ProgressTask's dialog on the thread the handler belongs to. When a value reaches
 * progressMax or is -1, it dismisses the dialog, waits for the thread to end, then calls the
 * callback's onDone.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler
  extends Handler
{
  private ProgressTask owner;
  
  ProgressHandler(ProgressTask owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    Bundle bundle = msg.getData();
    
    int total = 0;

    if (bundle != null) {
      total = bundle.getInt("total");
    }
    // Style 1 is ProgressDialog.STYLE_HORIZONTAL, which shows a bar; -1 is an end marker and is
    // never drawn.
    if ((this.owner.dialogStyle == 1) && (total != -1))
    {
      this.owner.dialog.setProgress(total);
    }
    
    // A missing bundle counts as 0 and keeps the dialog open. The thread stops polling after
    // sending this terminal value, so join returns once it exits.
    if ((total >= this.owner.progressMax) || (total == -1))
    {
      try
      {
        this.owner.dialog.dismiss();
      }
      catch (Exception ignored)
      {
      }
      
      try
      {
        this.owner.thread.join();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      
      this.owner.callback.onDone();
    }
  }
}
