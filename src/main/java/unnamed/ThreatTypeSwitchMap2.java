/*
 * Maps each AvObjectScanner.ThreatType ordinal to a case number, Riskware to 1 and Adware to 2, so
 * a switch can branch on it; other ordinals stay 0. A NoSuchFieldError for an absent constant is
 * caught so the other entry still loads.
 */
package unnamed;

import com.norsavia.antivirus.AvObjectScanner;

public final class ThreatTypeSwitchMap2
{
  public static final int[] $SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType = new int[AvObjectScanner.ThreatType.values().length];
  static
  {
    try
    {
      $SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType[AvObjectScanner.ThreatType.Riskware.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$norsavia$antivirus$AvObjectScanner$ThreatType[AvObjectScanner.ThreatType.Adware.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
  }
}
