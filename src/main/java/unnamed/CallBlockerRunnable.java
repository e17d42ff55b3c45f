/*
 * Runnable that asks the registry of the given CallBlockerActivity to enable the plugin named
 * "CallBlocker", the name CallBlockerModule passes to its base class.
 */
package unnamed;

import com.evvania.call.CallBlockerActivity;

public final class CallBlockerRunnable
  implements Runnable
{
  private CallBlockerActivity parent;
  
  public CallBlockerRunnable(CallBlockerActivity parent)
  {
    this.parent = parent;
  }
  
  public final void run()
  {
    CallBlockerActivity.getRegistry(this.parent).enablePlugin("CallBlocker");
  }
}
