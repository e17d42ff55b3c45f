/*
 * Shows the web-portal page: an info item with the portal address and an open button, a sync block
 * and an account block. The portal URL is fetched once, in the constructor. updateStatus reads
 * settings group 2 and pushes the last-sync time, time to next sync, connectivity, trial and
 * expiry notices and the account email into the items; onShow calls it, and so does trackScreen
 * when not forced. A tap on the open button or the subtitle opens the portal, and button 2 starts
 * the wizard.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.kmsshared.KMSApplication;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class WebPortalSettings extends SettingsPage implements View.OnClickListener
{

    private String canShowItems()
    {
        return portalUrl;
    }
    private String portalUrl;
    private Uri portalUri;

    public WebPortalSettings(LayoutInflater inflater, Fragment fragment)
    {
        super(inflater, fragment);
        // The facade may be absent; the URL then falls back to an empty string.
        if (KMSApplication.getAntiThiefFacade() != null)
        {
            portalUrl = KMSApplication.getAntiThiefFacade().getSettings().getPortalUrl();
        }
        else
        {
            portalUrl = "";
        }

        // Created here so updateStatus can write to them whether or not the content view has been
        // built; only infoItem needs a null check.
        syncItem = new SyncInfoPage();
        accountItem = new AccountInfoItem();

        portalUri = Uri.parse(portalUrl);
    }

    @Override
    public final Dialog createDialog(int dialogID)
    {
        Dialog concreteDialog = null;


        return concreteDialog;
    }

    @Override
    public final int getLayoutId()
    {
        return R.raw.kts_antithief_web_portal;
    }

    @Override
    protected View createContentView()
    {
        items = new Vector<>();

        Context ctx = inflater.getContext();

        infoItem = new WebPortalItem(R.drawable.settings_group_webportal_grey,
                                     ctx.getString(R.string.settings_detail_web_portal_title),
                                     updateItemStates(),
                                     ctx.getString(R.string.settings_detail_web_portal_open_button_text),
                                     R.drawable.button_webportal_icon_dark,
                                     this,
                                     this);

        items.add(infoItem);
        items.add(new HeaderItem(ctx.getString(R.string.settings_detail_web_portal_synchronization_title)));

        items.add(syncItem);
        items.add(new HeaderItem(ctx.getString(R.string.settings_detail_web_portal_account_info_title)));

        items.add(accountItem);

        View concreteContentView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        setupList(concreteContentView, items);
        return concreteContentView;

    }
    private WebPortalItem infoItem;
    private SyncInfoPage syncItem;
    private AccountInfoItem accountItem;

    private void updateStatus()
    {
        AntiTheftSettings2 settings = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);
        // Values 23, 24 and 25 must hold an Integer, a Date and a Boolean, or these casts throw.
        Date commandsDate = (Date) settings.getValue(24);
        String email = settings.getEmail();

        // A blank email falls back to the common address.
        if (StringUtils.isBlank(email))
        {
            email = settings.getCommonEmailAddress();
        }

        int lastUpdateMinutes = (Integer) settings.getValue(23);
        boolean emailVerification = (Boolean) settings.getValue(25);

        // EPOCH_DATE is treated as no date, so both formatters take their no-date branch.
        if (AntiTheftSettings2.EPOCH_DATE.equals(commandsDate))
        {
            commandsDate = null;
        }

        Context ctx = inflater.getContext();

        // infoItem exists only after createContentView, while the sync and account items are built
        // in the constructor.
        if (infoItem != null)
        {
            Long expNotifyDate = settings.getLastExpNotifyDate();

            // A zero expiry-notify date clears button 2; any other value shows the expired notice
            // with a caption and this page as the listener.
            if (expNotifyDate == 0L)
            {
                infoItem.clearButton2();
            }
            else
            {
                String expString = ctx.getString(R.string.str_at_account_expired_description);
                String expBtnTitle = ctx.getString(R.string.str_at_account_expired_kts_btn);

                infoItem.setButton2(expString, expBtnTitle, this);
            }
        }

        String lastSt = formatSyncAge(ctx, commandsDate, lastUpdateMinutes);
        String lastSy = formatLastSync(ctx, commandsDate);

        syncItem.setSyncTime(lastSt);
        syncItem.setLastSyncTime(lastSy);

        if (KMSApplication.isNetworkConnected())
        {
            syncItem.setAlertText(null);
        }
        else
        {

            syncItem.setAlertText(ctx.getString(R.string.settings_detail_web_portal_no_internet_connection_warning));
        }

        // License type 3 adds the trial warning; any other type clears it.
        if(state.getLicenseStatus().getLicenseType() == 3)
        {
            syncItem.setTrialWarning(ctx.getString(R.string.settings_detail_web_portal_trial_version_warning));
        }
        else
        {
            syncItem.setTrialWarning(null);
        }
        syncItem.refresh();

        String accountWarning = null;

        // An unverified email gets a warning naming the address; a verified one passes null as the
        // alert text.
        if (!emailVerification)
        {
            accountWarning = String.format(ctx.getString(R.string.settings_detail_web_portal_account_verification_warning), email);
        }

        accountItem.setEmail(email);
        accountItem.setAlertText(accountWarning);
        accountItem.updateAlertVisibility();
    }

    /**
     * Returns the label alone when there is no date, otherwise the label, a space and the date in
     * FULL date and time style for the default locale.
     */
    private static String formatLastSync(Context ctx, Date commandsDate)
    {
        StringBuilder lastSy = new StringBuilder(ctx.getString(R.string.settings_detail_web_portal_previous_synchronization_time));
        if (commandsDate != null)
        {
            lastSy.append(" ");
            lastSy.append(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(commandsDate));
        }
        return lastSy.toString();
    }

    private static String formatSyncAge(Context ctx, Date commandsDate, int lastUpdateMinutes)
    {
        String lastSt;
        if (commandsDate == null)
        {
            lastSt = ctx.getString(R.string.settings_detail_web_portal_unknown_synchronization_time);
        }
        else
        {
            Date now = new Date();

            // Milliseconds per minute; because the product is a double, lastUpdateMinutes times
            // 60000 cannot overflow int.
            double scale = 6.0e4; // min->ms

            double update = lastUpdateMinutes * scale;
            double last = commandsDate.getTime();
            double nows = now.getTime();

            // Minutes left until the next expected sync. For example, an interval of 60 with the
            // last sync 20 minutes ago gives (3600000 - 1200000) / 60000 = 40. The cast truncates
            // toward zero, so a sync up to a minute overdue still shows 0.
            int diff = (int) ((update + last - nows) / scale);

            // Once the interval has passed, the time is shown as unknown rather than as a negative
            // number.
            if (diff < 0)
            {
                lastSt = ctx.getString(R.string.settings_detail_web_portal_unknown_synchronization_time);
            }
            else
            {
                StringBuilder lastStringBuilder = new StringBuilder(Integer.toString(diff));
                lastStringBuilder.append(" ").append(ctx.getString(R.string.settings_detail_web_portal_minutes));
                lastSt = lastStringBuilder.toString();
            }
        }
        return lastSt;
    }

    @Override
    protected void onItemClicked(int position)
    {
    }

    @Override
    public void onClick(View sender)
    {
        // button2 starts the wizard, button1 and the subtitle both open the portal, and any other
        // id goes to the base handler.
        switch (sender.getId())
        {
        case R.id.button2:
            WizardActivity.startWizard(fragment.getActivity(), false);
            break;
        case R.id.button1:
        case R.id.subText:
            AppUtils.openUrl(context, Uri.parse(portalUrl));
            break;
        default:
            super.onClick(sender);
        }
    }

    @Override
    public int getPageId()
    {
        return 6;
    }

    @Override
    public final void onShow()
    {
        updateStatus();
        super.onShow();
    }

    @Override
    public final void trackScreen(boolean force)
    {
        // A forced track skips the status refresh; a normal one refreshes the status before
        // tracking.
        if (!force)
        {
            updateStatus();
        }
        super.trackScreen(force);
    }

    protected final CharSequence updateItemStates()
    {
        String subtitleFormat = context.getString(R.string.settings_detail_web_portal_subtitle);
        // The portal URL is inserted first and the result is then parsed as HTML, so the subtitle
        // format can carry markup.
        return Html.fromHtml(String.format(subtitleFormat, canShowItems()));
    }
}
