/*
 * Background thread that asks the anti-theft facade to check the license;
 * LicenseController.syncSettings starts it.
 */
package unnamed;

import com.evvania.kmsshared.KMSApplication;

final class LicenseCheckThread extends Thread
{
  LicenseCheckThread(LicenseController controller)
  {
  }

  @Override
  public final void run()
  {
    KMSApplication.getAntiThiefFacade().checkLicense();
  }
}
