/*
 * Background loop for ProgressTask: repeatedly asks the callback for progress and posts each value
 * to the handler in a Message whose Bundle holds "total", until the value reaches progressMax or
 * is -1.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ProgressThread
  extends Thread
{
  private Handler handler;
  private AntiTheftFeatureHost callback;
  private ProgressTask owner;
  
  public ProgressThread(ProgressTask owner, Handler handler, AntiTheftFeatureHost callback)
  {
    this.owner = owner;
    this.handler = handler;
    this.callback = callback;
  }
  
  private void sendProgress(Handler handler, int total)
  {
    Message msg = handler.obtainMessage();
    Bundle b = new Bundle();
    b.putInt("total", total);
    msg.setData(b);
    this.handler.sendMessage(msg);
  }
  
  public final void run()
  {
    // Wakes one thread waiting on the owner's lock.
    if (this.owner.lock != null) {
      synchronized (this.owner.lock)
      {
        this.owner.lock.notify();
      }
    }
    
    int total = 0;
    // Polls without pausing; a value above progressMax also ends the loop but skips onFinished.
    while ((total != -1) && (total < this.owner.progressMax))
    {
      total = this.callback.getProgress();
      
      // onFinished runs on this thread before the final value is posted, so it precedes the
      // handler's onDone; e.g. with progressMax 100, a reading of 100 calls onFinished, posts 100
      // and exits.
      if ((total == this.owner.progressMax) || (total == -1)) {
        this.callback.onFinished();
      }
      sendProgress(this.handler, total);
    }
  }
}
