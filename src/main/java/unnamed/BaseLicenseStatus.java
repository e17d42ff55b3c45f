/*
 * Partial LicenseStatusSource whose license details are always null.
 */
package unnamed;

public abstract class BaseLicenseStatus
  implements LicenseStatusSource
{
  @Override
  public final LicenseParser getLicenseDetails()
  {
    return null;
  }
}
