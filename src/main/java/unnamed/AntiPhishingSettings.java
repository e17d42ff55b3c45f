/*
 * Builds the anti-phishing settings page and handles taps on it. createContentView fills a
 * ten-entry list whose positions are fixed, and onItemClicked, adjustTitle, setItemText and
 * setItemChecked all address rows by those same positions, so reordering the adds breaks every
 * switch. Toggle state is stored in the server settings object and in settings group 1. Each tap
 * reads the stored value, flips it, saves it, then redraws that one row. Dialog results reach
 * onResult, which only sets a flag; onShow acts on the flag later and clears it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.evvania.kmsshared.DefaultActionHandler;

import java.util.Vector;

/**
 * Settings page for anti-phishing: an info item with browser status, a header, and one toggle at
 * list position 2 that switches the stored ApOn flag; the SMS links toggle (sms_apOn) is last.
 */
public final class AntiPhishingSettings extends SettingsPage implements ActionListener, ResultCallback2
{
  private Vector items4;
  private boolean dialogPending;
  private boolean enablePending;
  private AntiphishingInfoItem statusItem;

  public AntiPhishingSettings(LayoutInflater inflater, Fragment fragment)
  {
    super(inflater, fragment);
  }

  @Override
  protected final View createContentView()
  {
    // Capacity 3 is only the starting size; ten items are added below and the Vector grows to hold
    // them.
    items4 = new Vector<>(3);

    // Read once here for the toggle's checked state; adjustTitle(2) reads the same flag again for
    // the subtitle.
    boolean isInstalled = updateItemStates();

    // Adapt setting info item
    statusItem = new AntiphishingInfoItem(context, 
        R.drawable.settings_group_antiphishing_grey,
        context.getString(R.string.settings_detail_ap_info_title),
        context.getString(R.string.settings_detail_ap_info_info),
        this);
    // Position 0. Kept in statusItem because dialog 1, onAction and onShow read its status and
    // browser package.
    items4.add(statusItem);

    items4.add(new HeaderItem(context.getString(R.string.settings_detail_ap_param_title)));

    String apName = context.getString(R.string.settings_detail_ap_enable_title);
    items4.add(new ToggleSettingItem(apName, adjustTitle(2, null), isInstalled));

    // The call and SMS filter (ContactsBlockSettings, settings group 1): 3 header, 4 mode, 5 contacts
    // allowed, 6 non-numeric senders blocked, 7 and 8 the lists (ACTION_AS_BLOCKED / ALLOWED_CONTACTS);
    // 9 the SMS links toggle.
    ContactsBlockSettings as = (ContactsBlockSettings) SettingsRegistry.getInstance().getSettings(1);
    items4.add(new HeaderItem(context.getString(R.string.settings_detail_as_title)));
    items4.add(new ClickableItem(context.getString(R.string.settings_detail_as_mode_title), adjustTitle(4, null)));
    // Values 0 and 1 of group 1 back positions 5 and 6; onItemClicked relies on this by using
    // position - 5 as the value index.
    items4.add(new ToggleSettingItem(context.getString(R.string.settings_detail_as_contacts_title), null, ((Boolean) as.getValue(0)).booleanValue()));
    items4.add(new ToggleSettingItem(context.getString(R.string.settings_detail_as_non_numeric_title), null, ((Boolean) as.getValue(1)).booleanValue()));
    items4.add(new ClickableItem(context.getString(R.string.str_antispam_black_list_title), null).setAction(DefaultActionHandler.Action.ACTION_AS_BLOCKED_CONTACTS));
    items4.add(new ClickableItem(context.getString(R.string.str_antispam_white_list_title), null).setAction(DefaultActionHandler.Action.ACTION_AS_ALLOWED_CONTACTS));
    items4.add(new ToggleSettingItem(context.getString(R.string.settings_detail_ap_sms_title), null, SettingsRegistry.getServerSettings().getSmsApOn()));

    View concreteContentView = inflater.inflate(R.layout.kts_settings_detail_description, null);
    setupList(concreteContentView, items4);

    return concreteContentView;

  }

  @Override
  protected final String adjustTitle(int mode, String url)
  {
    // Modes other than 2 and 4 return the url argument unchanged, and every caller here passes
    // null.
    String result = url;
    switch (mode)
    {
      case 2:
        if (updateItemStates())
        {
          result = context.getString(R.string.settings_detail_ap_enabled_subtitle);
        }
        else
        {
          result = context.getString(R.string.settings_detail_ap_disabled_subtitle);
        }
        break;
      case 4:
        // The stored mode is used directly as an array index, so it must lie within antispam_modes
        // or this throws ArrayIndexOutOfBoundsException; for example, mode 1 picks the second
        // entry.
        result = context.getResources().getStringArray(R.array.antispam_modes)[getAntiSpamMode()];
        break;
    }
    return result;
  }

  private static int getAntiSpamMode()
  {
    // Value 2 of settings group 1 must hold an Integer, or the cast throws.
    return ((Integer) SettingsRegistry.getInstance().getSettings(1).getValue(2)).intValue();
  }

  /** Stores the anti-spam mode chosen in dialog 2 (its index is the mode: 0 off, 1 black, 2 white, 3 both). */
  final void saveAntiSpamMode(int mode)
  {
    SettingsBase settings = SettingsRegistry.getInstance().getSettings(1);
    settings.setValue(2, Integer.valueOf(mode));
    settings.save();
    // Rebuilds the position-4 subtitle from the value just saved, so the row matches the dialog
    // choice.
    setItemText(4, adjustTitle(4, null));
    showDialog(-1);
  }

  @Override
  public final void onVisibilityChange(boolean isInPortrait)
  {
    super.onVisibilityChange(isInPortrait);
  }

  /**
   * Only reads the stored ApOn flag from the server settings; both the position-2 toggle state and
   * its subtitle come from it.
   */
  private static boolean updateItemStates()
  {
    SmsObserverSettings antiphishingSettings = SettingsRegistry.getServerSettings();
    return antiphishingSettings.getApOn();
  }

  @Override
  public final Dialog createDialog(int dialogID)
  {
    Dialog concreteDialog = null;

    switch (dialogID)
    {
      case 1:
        // Passes variant 2 only when the info item reports status 2, and variant 1 otherwise; this
        // page is the result callback, so the outcome returns through onResult.
        concreteDialog = DefaultAppDialogFactory.createDefaultAppDialog(context, 
            statusItem.getStatus() != 2 ? 1 : 2, 
            this);
        break;
      case 2:
        concreteDialog = new DialogBuilder(fragment.getActivity())
            .setTitle(R.string.settings_detail_as_mode_title)
            .setSingleChoiceItems(R.array.antispam_modes, getAntiSpamMode(), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                saveAntiSpamMode(which);
              }
            }).create();
        break;
    }

    return concreteDialog;
  }

  @Override
  protected final void onItemClicked(int position)
  {
    switch (position)
    {
      case 2:
        SmsObserverSettings settings = SettingsRegistry.getServerSettings();
        // The new value is the inverse of the stored flag, not of the row's checked state.
        boolean enabled = settings.getApOn() ? false :true;

        settings.setApOn(enabled);
        settings.save();

        // The save comes first; then enabling calls startDaemonWork and disabling calls
        // resumeDaemon.
        if(enabled)
        {
            app.startDaemonWork();
        }
        else
        {
            app.resumeDaemon();
        }

        setItemText(2, adjustTitle(2, null));

        statusItem.refreshBrowserInfo();
        break;
      case 4:
        showDialog(2);
        break;
      case 5:
      case 6:
        SettingsBase as = SettingsRegistry.getInstance().getSettings(1);
        // Position 5 maps to value 0 and position 6 to value 1; for example, a tap on 6 while
        // value 1 is true stores false and unchecks row 6.
        boolean on = !((Boolean) as.getValue(position - 5)).booleanValue();
        as.setValue(position - 5, Boolean.valueOf(on));
        as.save();
        setItemChecked(position, on);
        break;
      case 9:
        SmsObserverSettings sms = SettingsRegistry.getServerSettings();
        // Writes value 1 directly, then sets the row from a fresh getSmsApOn read rather than from
        // the computed value.
        sms.setValue(1, Boolean.valueOf(!sms.getSmsApOn()));
        sms.save();
        setItemChecked(9, sms.getSmsApOn());
        break;
    }
  }

  @Override
  public final void onShow()
  {
    // statusItem is null until createContentView has run; the pending flags stay set until then.
    if (statusItem != null)
    {
      statusItem.refreshBrowserInfo();

      if (enablePending)
      {
        // Each flag is cleared before acting, so a later onShow does not show the dialog again.
        enablePending = false;
        // Dialog 1 is reopened only while no browser package is found, with showDialog(-1) issued
        // first.
        if (statusItem.getBrowserPackage() == null)
        {
          showDialog(-1);
          showDialog(1);
        }
      }
      if (dialogPending)
      {
        dialogPending = false;
        showDialog(-1);
      }
    }
    super.onShow();
  }

  @Override
  public final void onAction()
  {
    // Statuses 0 and 3 open nothing; any other status opens dialog 1.
    if (statusItem.getStatus() != 3 && statusItem.getStatus() != 0)
    {
      showDialog(1);
    }
  }

  @Override
  public final void onResult(int result)
  {
    // Results other than 1 and 2 are ignored.
    switch (result)
    {
      case 2: // handled later in onShow
        enablePending = true;
        break;
      case 1:
        dialogPending = true;
        break;
    }
  }
  
  @Override
  public int getLayoutId()
  {
    return R.raw.kts_antiphishing;
  }

  @Override
  public int getPageId()
  {
    return 8;
  }
}
