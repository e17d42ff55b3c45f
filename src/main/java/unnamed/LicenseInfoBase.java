package unnamed;

/**
 * License info whose validity decides the licensed flag in LicenseController.
 */
public abstract class LicenseInfoBase
  implements LicenseInfo2
{
  protected LicenseData info;

  public abstract boolean isValid();
}
