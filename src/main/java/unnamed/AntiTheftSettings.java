/*
 * Runs the anti-theft settings page: four feature toggles read from settings group 2, plus an info
 * item that warns when device admin is off and names the features that are off. AT_LOCK_FIND,
 * AT_ALARM, AT_MUGSHOT and AT_WIPE are both list positions and switch keys, so they must match the
 * order of adds in createContentView. Alarm, mugshot and wipe toggle directly through activity
 * actions. Turning lock/find on passes through a ProgressTask, getProgress, onFinished and
 * AntiTheftStatusUpdater, and then the GPS dialog or onShow, while inProgress stays set.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrarex.kts.R;
import com.dorrarex.kts.gui.settings.SettingsMainActivity;
import com.evvania.kmsshared.DefaultActionHandler.Action;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AntiTheftSettings extends SettingsPage implements AntiTheftFeatureHost
{
    public AntiTheftSettings(LayoutInflater inflater, Fragment fragment)
    {
        super(inflater, fragment);
        // A single LocationProviderController serves the page; getProgress, onShow and
        // AntiTheftStatusUpdater all query it.
        featureManager = LocationProviderController.getInstance(context, true);
    }

    private FeatureStates loadFeatureStates()
    {
        // A fresh snapshot is built on every call, so titles and alerts follow the stored settings
        // rather than the rows' checked state.
        FeatureStates result = new FeatureStates(this);

        AntiTheftSettings2 instance = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);

        // The lock/find flag comes from isAnyFeatureEnabled, the same check toggleLockFind uses to
        // choose between enabling and disabling.
        result.lockFindEnabled = instance.isAnyFeatureEnabled();
        result.alarmEnabled = instance.isAlarmEnabled();
        result.mugshotEnabled = instance.isMugshotEnabled();
        result.wipeEnabled = instance.isCleanEnabled();

        return result;
    }

    @Override
    protected final String adjustTitle(int pos, String url)
    {
        int id = -1;

        FeatureStates states = loadFeatureStates();

        switch (pos)
        {
        case AT_LOCK_FIND:
            {
                id = states.lockFindEnabled
                     ? R.string.str_kts_at_lock_find_enabled_subtitle
                     : R.string.str_kts_at_lock_find_disabled_subtitle;
            }
            break;
        case AT_ALARM:
            {
                id = states.alarmEnabled
                     ? R.string.str_kts_at_alarm_enabled_subtitle
                     : R.string.str_kts_at_alarm_disabled_subtitle;
            }
            break;
        case AT_MUGSHOT:
            {
                id = states.mugshotEnabled
                     ? R.string.str_at_mugshot_enabled_subtitle
                     : R.string.str_at_mugshot_disabled_subtitle;
            }
            break;
        case AT_WIPE:
            {
                id = states.wipeEnabled
                     ? R.string.str_at_wipe_enabled_subtitle
                     : R.string.str_at_wipe_disabled_subtitle;
            }
            break;
        }
        // Positions that are not one of the four features, such as headers, get an empty subtitle;
        // onItemClicked refreshes every tapped position through this method.
        return id == -1 ? "" : context.getString(id);
    }

    private Vector items5;
    /**
     * Set while a lock/find enable is under way. compareAndSet in toggleLockFind lets only one run
     * start, and applySetting, forceSetting or the disable path clears it.
     */
    private AtomicBoolean inProgress = new AtomicBoolean();
    /**
     * Result of the last location check; AntiTheftStatusUpdater reads it, and it is reset to false
     * after a successful apply.
     */
    boolean gpsReady = false;
    private WebPortalItem infoItem;
    private ProgressTask enablingDialog;

    private void refreshFeatureAlert()
    {
        // Runs first, so the admin alert and button 1 are updated even when every feature is on.
        checkDeviceAdmin();

        FeatureStates states = loadFeatureStates();
        // This order must match the names in kts_at_features, because appendDisabledFeatures pairs
        // the two by index.
        boolean[] checks =
        {
            states.lockFindEnabled,
            states.alarmEnabled,
            states.mugshotEnabled,
            states.wipeEnabled
        };

        StringBuffer off = new StringBuffer("");

        int n = appendDisabledFeatures(checks, off);
        if (n > 0)
        {
            String alertTemplate = context.getString(R.string.str_at_feature_alert);
            // For example, with alarm and wipe off, n is 2, the plural phrase is chosen, and the
            // list holds both names joined by a comma.
            String offStr = (n == 1) ? context.getString(R.string.str_at_feature_off) : context.getString(R.string.str_at_features_off);

            String text = String.format(alertTemplate, off.toString(), offStr);

            infoItem.setButton2(text, null, null);
        }
        else
        {
            infoItem.clearButton2();
        }
    }

    private void checkDeviceAdmin()
    {
        if (DeviceAdminChecker.isAdminActive(context))
        {
            infoItem.clearButton1();
            infoItem.clearAlertText();
        }
        else
        {
            infoItem.setAlertText(context.getString(R.string.str_at_device_admin_off_alert));
            String caption = context.getString(R.string.str_at_device_admin_btn);
            infoItem.setButton1(caption, new AntiTheftAdminListener(this));
        }
    }
    
    /**
     * Appends the names of unset flags to off, separated by a comma and a space, and returns how
     * many were appended; checks and the names array need at least four entries. For checks
     * {true,false,true,false} it appends names 1 and 3 and returns 2.
     */
    private int appendDisabledFeatures(boolean[] checks, StringBuffer off)
    {
        String[] features = featureNames;
        int result = 0;
        for (int i = 0; i < 4; i++)
        {
            if (!checks[i])
            {
                if (result > 0)
                {
                    off.append(", ");
                }
                result++;
                off.append(features[i]);
            }
        }
        return result;
    }

    /**
     * Instance initializers like this one run after the SettingsPage constructor returns, before
     * the constructor body assigns featureManager.
     */
    private String[] featureNames = context.getResources().getStringArray(R.array.kts_at_features);

    @Override
    protected final View createContentView()
    {
        FeatureStates states = loadFeatureStates();

        // Positions 0 to 8 are the info item followed by header and toggle pairs, which puts the
        // toggles at 2, 4, 6 and 8, the values of the AT_ constants.
        items5 = new Vector<>(9);

        infoItem = new WebPortalItem(R.drawable.settings_group_antitheft_grey, context.getString(R.string.settings_detail_at_info_title), context.getString(R.string.settings_detail_at_info_info));

        items5.add(infoItem);

        ProtectionFeatureVisibility protectionFVisibility = new ProtectionFeatureVisibility();
        ScanFeatureVisibility scanFVisibility = new ScanFeatureVisibility();
        LicenseFeatureVisibility licenseFVisibility = new LicenseFeatureVisibility();

        items5.add(new HeaderItem(context.getString(R.string.str_kts_at_lock_find_main_title)));
        items5.add(new ToggleSettingItem(context.getString(R.string.str_kts_block_enable_title), adjustTitle(AT_LOCK_FIND, null), states.lockFindEnabled, protectionFVisibility));
        items5.add(new HeaderItem(context.getString(R.string.str_kts_at_alarm_main_title)));
        items5.add(new ToggleSettingItem(context.getString(R.string.str_kts_alarm_enable_title), adjustTitle(AT_ALARM, null), states.alarmEnabled, licenseFVisibility));
        items5.add(new HeaderItem(context.getString(R.string.str_at_mugshot_main_title)));
        ToggleSettingItem mugshot = new ToggleSettingItem(context.getString(R.string.str_at_mugshot_enable_title), adjustTitle(AT_MUGSHOT, null), states.mugshotEnabled);
        // Greys out the mugshot row when the device reports no front camera.
        mugshot.setEnabled(CameraPhotoTaker.isFrontCameraAvailable());
        items5.add(mugshot);
        items5.add(new HeaderItem(context.getString(R.string.str_at_wipe_main_title)));
        items5.add(new ToggleSettingItem(context.getString(R.string.str_at_wipe_enable_title), adjustTitle(AT_WIPE, null), states.wipeEnabled, scanFVisibility));

        View concreteContentView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        setupList(concreteContentView, items5);

        // Must come after infoItem is created, because the alert code writes to it.
        refreshFeatureAlert();

        return concreteContentView;
    }

    @Override
    public final void onShow()
    {
        // A pending enable is settled here: with location on, the toggle action runs; otherwise
        // the toggle is forced off.
        if (inProgress.get())
        {
            boolean res = featureManager.isLocationEnabled();
            gpsReady = res;
            if (res)
            {
                applySetting(AT_LOCK_FIND);
            }
            else
            {
                forceSetting(AT_LOCK_FIND);
            }
        }
        refreshFeatureAlert();
        super.onShow();
    }

    @Override
    public final Dialog createDialog(int dialogID)
    {
        Dialog concreteDialog = null;

        switch (dialogID)
        {
        case 1:
            {
                concreteDialog = new DialogBuilder(fragment.getActivity())
                                        .setTitle(R.string.app_name)
                                        .setMessage(R.string.str_sms_find_enable_gps_dialog)
                                        .setPositiveButton(R.string.str_sms_find_enable_ok, new GpsDialogPositiveListener(this))
                                        .setNegativeButton(R.string.str_sms_find_enable_no, new GpsDialogNegativeListener(this))
                                        .setOnCancelListener(new GpsDialogCancelListener(this)).create();
            }
            break;
        }

        return concreteDialog;
    }

    final static int AT_LOCK_FIND = 2;
    final static int AT_ALARM = 4;
    final static int AT_WIPE = 8;
    final static int AT_MUGSHOT = 6;

    private void toggleLockFind()
    {
        // Only one toggle may be in flight; taps made while the flag is set do nothing.
        if (inProgress.compareAndSet(false, true))
        {
            AntiTheftSettings2 ant = (AntiTheftSettings2) SettingsRegistry.getInstance().getSettings(2);

            // Enables only when nothing is on. The progress dialog then drives the rest and leaves
            // inProgress set.
            boolean enabled = ant.isAnyFeatureEnabled() ? false : true;

            if (enabled)
            {
                showEnablingDialog();
            }
            else
            {
                SettingsMainActivity act = (SettingsMainActivity) fragment.getActivity();
                // Disabling needs no location step, so it runs the toggle action and clears the
                // flag at once.
                act.runAction(Action.ACTION_AT_LOCK_FIND_TOOGLE);
                inProgress.getAndSet(false);
            }
        }
    }

    void applySetting(int item)
    {
        // Does nothing unless a lock/find enable is open, so a call made after the flow has closed
        // changes nothing.
        if (inProgress.get())
        {
            switch (item)
            {
            case AT_LOCK_FIND:
                {
                    SettingsMainActivity act = (SettingsMainActivity) fragment.getActivity();
                    act.runAction(Action.ACTION_AT_LOCK_FIND_TOOGLE);
                    refreshSetting(item);
                    gpsReady = false;
                    inProgress.getAndSet(false);
                }
                break;
            default:
                // Only AT_LOCK_FIND goes through this flow; any other id throws.
                throw new RuntimeException("Unknown setting!");
            }
        }
    }

    private void refreshSetting(int settingId)
    {
        setItemText(settingId, adjustTitle(settingId, null));
        refreshFeatureAlert();
    }

    final void forceSetting(int item)
    {
        if (inProgress.get())
        {
            // Unchecks the row because the toggle action never ran, then redraws and clears the
            // flag.
            setItemChecked(item, false);
            refreshSetting(item);
            inProgress.getAndSet(false);
        }
    }

    private void showEnablingDialog()
    {
        enablingDialog = new ProgressTask(context, this, 0, context.getString(R.string.str_sms_find_enabling_settings));
        enablingDialog.show();
    }

    @Override
    protected final void onItemClicked(int position)
    {
        switch (position)
        {
        case AT_LOCK_FIND:
            {
                toggleLockFind();
            }
            break;
        case AT_ALARM:
            {
                ((SettingsMainActivity) fragment.getActivity()).runAction(Action.ACTION_AT_ALARM_TOOGLE);
            }
            break;
        case AT_MUGSHOT:
            {
                ((SettingsMainActivity) fragment.getActivity()).runAction(Action.ACTION_AT_MUGSHOT_TOOGLE);
            }
            break;
        case AT_WIPE:
            {
                ((SettingsMainActivity) fragment.getActivity()).runAction(Action.ACTION_AT_WIPE_TOOGLE);
            }
            break;
        }
        // Runs for every position. For lock/find it redraws before the toggle completes, and
        // applySetting or forceSetting redraws again at the end.
        refreshSetting(position);
    }

    @Override
    public int getLayoutId()
    {
        return R.raw.kts_antitheft;
    }

    @Override
    public int getPageId()
    {
        return 7;
    }
    LocationProviderController featureManager;

    @Override
    public int getProgress()
    {
        // Switches the location provider with the timeout argument 3000 and records whether
        // location ended up enabled.
        gpsReady = featureManager.toggleAndWait(3000);
        return 100;
    }

    @Override
    public void onFinished()
    {
        FragmentActivity activity = fragment.getActivity();
        // Posts the follow-up to the UI thread because it updates rows and may show a dialog.
        activity.runOnUiThread(new AntiTheftStatusUpdater(this));
    }

    @Override
    public void onDone()
    {
    }
}
