package unnamed;

import com.norsavia.antivirus.BasesStorage;

/**
 * License info whose expiry (isExpired) decides the licensed flag in LicenseController.
 */
public abstract class LicenseInfoBase
  implements LicenseInfo2
{
  protected LicenseData info;

  /** True while a licence is installed and in use (false once it is withdrawn). */
  public abstract boolean isActive();

  /**
   * True when the anti-virus bases in use are dated after this licence's expiry although the
   * licence has not expired by the device clock: the clock was set back, so LicenseController
   * drops the licence for the first-run state and shows the expiry notice.
   */
  public boolean checkDatabases() {
    long expiry = getStartTime();
    if (isExpired() || expiry <= 0L) {
      return false;
    }
    TimeStamp basesInfo = BasesStorage.getInstance().getBasesInfo();
    return basesInfo.isPriority() && basesInfo.getMillis() > expiry;
  }
}
