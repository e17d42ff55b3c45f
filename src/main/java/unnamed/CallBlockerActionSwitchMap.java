/*
 * Maps each CallBlockerActivity.Action ordinal to a case number, OK to 1 and CALL to 2, so a
 * switch can branch on it; other ordinals stay 0, and a missing constant's NoSuchFieldError is
 * caught.
 */
package unnamed;

import com.evvania.call.CallBlockerActivity;

public final class CallBlockerActionSwitchMap
{
  public static final int[] $SwitchMap$com$kms$call$CallBlockerActivity$Action = new int[CallBlockerActivity.Action.values().length];
  
  static
  {
    try
    {
      $SwitchMap$com$kms$call$CallBlockerActivity$Action[CallBlockerActivity.Action.OK.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$kms$call$CallBlockerActivity$Action[CallBlockerActivity.Action.CALL.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
  }
}
