/*
 * Chooses the app's license object. activate initializes the license SDK, then acts on the license
 * kind recorded in the settings: it tries the SDK key, the stored ticket or a server state, and
 * falls back to FirstRunLicenseState. getLicense returns the chosen object. start opens the code
 * entry screen for renewal.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvania.gui.KMSEnterCodeActivity;

import com.norsavia.license.LicenseException;

public final class LicenseActivator
{
    /**
     * Static, so it is shared by all instances. It is set only after initialize and activate
     * succeed, so a failed attempt is retried on the next call.
     */
    private static boolean sdkInitialized;
    /**
     * Null until activate has run.
     */
    private LicenseInfoBase license;

    public final void activate(final Context context, final LicenseController licenseController, final boolean trialEnabled)
    {
        initSdk(context);
        final LicenseSettings licenseSettings = (LicenseSettings) SettingsRegistry.getInstance().getSettings(12);
        // Restores the license object for the license type that was installed last
        switch (licenseSettings.getLastInstalledLicense())
        {
            // Recorded kinds other than 0 to 4 start in the first-run state.
            default:
                this.license = new FirstRunLicenseState();
                break;

            case 0:
                // With no license recorded, an SDK key that is already licensed is adopted when
                // trialEnabled is set, and the recorded kind becomes 1.
                if (trialEnabled)
                {
                    if (tryKeyActivation(context))
                    {
                        licenseSettings.setLastInstalledLicense(1);
                        break;
                    }
                }
                this.license = new FirstRunLicenseState();
                break;

            case 3:
            case 1:
                // Kinds 1 and 3 need a licensed SDK key; without one the recorded kind is reset to
                // 0.
                if (!tryKeyActivation(context))
                {
                    this.license = new FirstRunLicenseState();
                    licenseSettings.setLastInstalledLicense(0);
                    break;
                }
                break;

            case 2:
                // A stored ticket that is no longer active leaves the first-run state.
                if (!tryTicketActivation())
                {
                    this.license = new FirstRunLicenseState();
                }
                break;

            case 4:
                this.license = new ServerLicenseState(context);
                break;
        }
    }

    private static void initSdk(final Context context)
    {
        try
        {
            // Holding the LicenseManager class lock makes the check and initialization run once,
            // even when several threads call.
            synchronized (LicenseManager.class)
            {
                if (!LicenseActivator.sdkInitialized)
                {
                    LicenseManager.initialize(context);
                    LicenseManager.activate();
                    LicenseActivator.sdkInitialized = true;
                }
            }
        }
        catch (LicenseException ex)
        {
            // A failed initialization is only printed, and sdkInitialized stays false.
            ex.printStackTrace();
        }
    }

    /**
     * Builds a TicketLicenseInfo from the stored ticket and keeps it only if its entitlement is
     * active; building it also updates the license settings.
     */
    private boolean tryTicketActivation()
    {
        final LicenseParser ticket = new TicketStore().getTicket();
        final LicenseInfoBase license = new TicketLicenseInfo(ticket);
        final boolean ticketActive = license.getEntitlement().isActive();
        if (ticketActive)
        {
            this.license = license;
        }
        return ticketActive;
    }

    /**
     * Adopts a TrialLicenseInfo when the SDK reports a license; otherwise the field is left
     * untouched.
     */
    private boolean tryKeyActivation(final Context context)
    {
        boolean b = false;
        if (!LicenseActivator.sdkInitialized)
        {
            initSdk(context);
        }
        synchronized (LicenseManager.class)
        {
            if (LicenseManager.isLicensed())
            {
                this.license = new TrialLicenseInfo();
                b = true;
            }
        }
        return b;
    }

    /**
     * Opens licence activation from a screen: the code screen in the mode the expiry notice
     * opens it with (LicenseController.showExpiredNotification).
     */
    public static void start(final Activity activity)
    {
        final Intent intent = new Intent(activity, KMSEnterCodeActivity.class);
        intent.putExtra("com.evvania.gui.codeexpiration", true);
        intent.putExtra("com.evvania.gui.entercodemode", 3);
        intent.putExtra("com.dorrarex.kts.gui.wizardstepid", 1);
        activity.startActivity(intent);
    }

    public final LicenseInfoBase getLicense()
    {
        return this.license;
    }
}
