/*
 * License status that also exposes numeric status and expiry codes and a refresh.
 */
package unnamed;

interface LicenseInfo2 extends LicenseStatus
{
  public abstract int getStatusCode();

  public abstract int getExpiryCode();

  public abstract void refresh();
}
