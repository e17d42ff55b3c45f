/*
 * Builds the real-time antivirus protection page and keeps its items in step with the stored
 * settings. createContentView reads the monitor and scan settings and lays out seven items. Their
 * positions are the ids used by adjustTitle, onItemClicked and the setItem calls: 0 header, 1
 * protection level, 2 cloud scan, 3 riskware, 4 caption, 5 scanned object types, 6 virus action.
 * Clicks on items 5 and 6 open single-choice dialogs, and their listeners write back into the
 * package-visible name and index fields. onLoadStarted disables item 1 during a level change, and
 * onModeChanged enables it again and saves or restores the cloud scan value.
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

public final class AvProtectionSettings extends SettingsPage
    implements ProtectionModeCallback
{

    /**
     * HTML fragments placed around the level word in the item 1 subtitle: a bold opener, an opener
     * for bold plus a colored font, and the matching closing tags.
     */
    private static final String DIALOG_TRUE_POSITIVE_BUTTON = " <b>";
    private static final String DIALOG_TRUE_NEGATIVE_BUTTON = " <b><font color=\"#ff8080\">";
    private static final String DIALOG_NEGATIVE_BUTTON = "</font></b>";
    private static final String DIALOG_POSITIVE_BUTTON = "</b>";

    public AvProtectionSettings(LayoutInflater layoutinflater, Fragment fragment)
    {
        super(layoutinflater, fragment);
    }

    /**
     * Returns the subtitle text for an item id. Ids 5 and 6 fill a format placeholder in subtitle
     * with the selected name. Ids 1 and 2 ignore subtitle: id 2 reflects stored scan setting 8,
     * and id 1 builds its own text. Any other id gets subtitle back unchanged.
     */
    @Override
    protected final String adjustTitle(int id, String subtitle)
    {
        switch (id)
        {
        default:
            return subtitle;

        case 1: // '\001'
            StringBuilder s = new StringBuilder(
                    context.getString(R.string.str_av_permanent_protection_subtitle));
            // Level 0 gets the colored wrapper and the off word. Level 1 gets the recommended
            // word, and any other value, such as 2, gets the full word, both in plain bold.
            int mode = ProtectionState.getProtectionLevel();

            if (mode == 0)
            {
                s.append(DIALOG_TRUE_NEGATIVE_BUTTON);
                s.append(context.getString(
                            R.string.str_av_permanent_protection_subtitle_off));
                s.append(DIALOG_NEGATIVE_BUTTON);
            }
            else if (mode == 1)
            {
                s.append(DIALOG_TRUE_POSITIVE_BUTTON);
                s.append(context.getString(
                            R.string.str_av_permanent_protection_subtitle_recommended));
                s.append(DIALOG_POSITIVE_BUTTON);
            }
            else
            {
                s.append(DIALOG_TRUE_POSITIVE_BUTTON);
                s.append(context.getString(
                            R.string.str_av_permanent_protection_subtitle_full));
                s.append(DIALOG_POSITIVE_BUTTON);
            }

            return s.toString();

        // Example: with objectTypeIndex 1 and a subtitle containing %s, the second entry of
        // monitor_checked_object_types takes the place of %s.
        case 5: // '\005'
            return String.format(subtitle, new Object[] {
                objectTypeNames[objectTypeIndex]
            });

        case 6: // '\006'
            return String.format(subtitle, new Object[] {
                actionTypeNames[actionTypeIndex]
            });

        case 2: // '\002'
            boolean checked = ((Boolean)((AntivirusScanSettings)SettingsRegistry.getInstance()
                                         .getSettings(0))
                                .getValue(8)).booleanValue();

            return context.getString(checked
                                     ? R.string.str_av_cloud_scan_subtitle_on
                                     : R.string.str_av_cloud_scan_subtitle_off);
        }
    }

    /**
     * Loads both name arrays first, because adjustTitle for ids 5 and 6 indexes into them. It then
     * builds the item list and binds it to an inflated description layout through setupList. The
     * Vector is also kept in items7 so that onModeChanged can reach the header item.
     */
    @Override
    protected final View createContentView()
    {
        int monitorMode;
        MonitorSettings monitorSettings;
        AntivirusScanSettings antivirusSettings;
        boolean setting;
        boolean riskware;
        Vector items;
        objectTypeNames = context.getResources().getStringArray(
                R.array.monitor_checked_object_types);
        actionTypeNames = context.getResources().getStringArray(
                R.array.monitor_action_types);
        monitorSettings = (MonitorSettings)SettingsRegistry.getInstance().getSettings(5);

        // Reads all three monitor values under the class lock the dialog listeners hold while
        // writing, so the values come from one saved state.
        synchronized (MonitorSettings.class) {
            objectTypeIndex = monitorSettings.getScanModeFlags();
            actionTypeIndex = monitorSettings.getCleanModeValues();
            monitorMode = monitorSettings.getMonitorMode();
        }

        antivirusSettings = (AntivirusScanSettings)SettingsRegistry.getInstance().getSettings(0);
        setting = ((Boolean)antivirusSettings.getValue(8))
                  .booleanValue();
        riskware = ((Boolean)antivirusSettings.getValue(10))
                   .booleanValue();

        ModeFeatureVisibility mode = new ModeFeatureVisibility();
        items = (items7 = new Vector(7));
        items.add(new HeaderItem(context.getString(R.string.settings_detail_avprotection_title),
                                 adjustTitle(
                                     0,
                                     context.getString(R.string.settings_detail_avprotection_subtitle)),
                                 context.getString(R.string.str_av_permanent_protection_recommendation),
                                 monitorMode == 0));

        // The protection level item is checked for every monitor mode except 0 and carries the
        // change-level action.
        boolean checked = monitorMode != 0;
        SettingsItem off =
            (new ClickableItem(
                 context.getString(R.string.str_av_additional_permanent_protection_title),
                 adjustTitle(1, null), checked, mode))
            .setAction(DefaultActionHandler.Action.ACTION_AV_CHANGE_PROTECTION_LEVEL);
        items.add(off);
        ProtectionEnabledVisibility enabled = new ProtectionEnabledVisibility();
        // The image pair passed to the cloud item, with connect first and disconnect second.
        int res[] = new int[2];
        res[0] = R.drawable.kts_ksn_connect;
        res[1] = R.drawable.kts_ksn_disconnect;
        ImageToggleSettingItem cloud =
            new ImageToggleSettingItem(
                context.getString(R.string.str_av_cloud_scan_title),
                adjustTitle(2, null),
                setting,
                res,
                (int)R.string.str_av_cloud_scan_off_hint,
                enabled);
        items.add(cloud);
        items.add(
            new CheckBoxItem(
                context.getString(R.string.str_av_additional_check_riskware_title),
                context.getString(R.string.str_av_additional_check_riskware_subtitle),
                riskware));
        items.add(
            new CaptionItem(
                context.getString(R.string.str_av_permanent_protection_params_title)));
        // Items 5 and 6 get conditions that allow them only when their license feature is
        // available and the monitor mode is 2.
        AvScanObjectsCondition objects = new AvScanObjectsCondition(this);
        ClickableItem objectTypes =
            new ClickableItem(
                context.getString(R.string.str_av_permanent_protection_pobjects_title),
                adjustTitle(
                    5,
                    context.getString(R.string.str_av_permanent_protection_pobjects_subtitle)),
                true,
                objects);
        items.add(objectTypes);
        AvVirusScanCondition virus = new AvVirusScanCondition(this);
        ClickableItem virusActions =
            new ClickableItem(
                context.getString(R.string.str_av_permanent_protection_virus_title),
                adjustTitle(
                    6,
                    context.getString(R.string.str_av_permanent_protection_virus_subtitle)),
                true,
                virus);
        items.add(virusActions);
        View view = inflater.inflate(R.layout.kts_settings_detail_description, null);
        setupList(view, items7);
        return view;
    }

    /**
     * True only for monitor mode 2. Both item conditions require this mode.
     */
    static boolean isMonitorModeActive()
    {
        int mode = ((MonitorSettings)SettingsRegistry.getInstance().getSettings(5))
                   .getMonitorMode();
        return mode == 2;
    }

    /**
     * Ids match item positions. Item 3 saves the riskware box as scan setting 10 and reconfigures
     * the monitor. Items 5 and 6 open dialogs 1 and 2. Item 2 saves the cloud box as setting 8 and
     * refreshes its subtitle. Other ids, such as the header, are ignored.
     */
    @Override
    protected final void onItemClicked(int id)
    {
        switch (id) {
        default:
            break;
        case 3: { // '\003'
            boolean checked = isItemChecked(id);
            AntivirusScanSettings antivirusSettings =
                (AntivirusScanSettings)SettingsRegistry.getInstance()
                .getSettings(0);
            antivirusSettings.setValue(10, Boolean.valueOf(checked));
            antivirusSettings.save();
            MonitorSettings monitorSettings =
                (MonitorSettings)SettingsRegistry.getInstance().getSettings(5);
            // The flags start from the stored scan mode. When riskware is unchecked, bit 0x800 is
            // added, so flags 1 becomes 0x801; when it is checked, the flags pass through
            // unchanged.
            int flags = monitorSettings.getScanModeFlags();

            if (!checked)
                flags |= 0x800;

            AntivirusManager.configureMonitor(0, flags);
            DefaultActionHandler.trackAntivirusRiskWareToggle(checked);
            break;
        }
        case 6: // '\006'
            showDialog(2);
            break;

        case 5: // '\005'
            showDialog(1);
            break;

        case 2: // '\002'
            boolean checked = isItemChecked(id);
            AntivirusScanSettings antivirusSettings =
                (AntivirusScanSettings)SettingsRegistry.getInstance()
                .getSettings(0);
            antivirusSettings.setValue(8, Boolean.valueOf(checked));
            antivirusSettings.save();
            setItemText(id, adjustTitle(id, null));
            DefaultActionHandler.trackAntivirusCloudScanToggle(checked);
            break;
        }
    }

    /**
     * Returns null for unknown ids. Id 3001 gives a confirm dialog. Id 1 lists object types, and
     * id 2 falls out of the switch to the virus action list; each list preselects the current
     * index.
     */
    @Override
    public final Dialog createDialog(int id)
    {
        final DialogInterface.OnClickListener onValueClickListener;

        switch (id) {
        default:
            return null;
        case 3001:
            return DialogFactory2.createConfirmDialog(fragment.getActivity(), this);
        case 1: // '\001'
            onValueClickListener = new ObjectTypeDialogListener(this);
            // The cancel button reuses the value listener. Android reports a negative which for
            // it, the listener's range check rejects that, and so cancelling changes nothing.
            final DialogInterface.OnClickListener onCancelClickListener =
                onValueClickListener;
            return (new DialogBuilder(fragment.getActivity()))
                   .setTitle(R.string.str_av_monitor_checked_object_type_title).setSingleChoiceItems(
                       R.array.monitor_checked_object_types,
                       objectTypeIndex,
                       onValueClickListener).setNegativeButton(
                       R.string.str_av_monitor_checked_object_type_cancel,
                       onCancelClickListener)
                   .create();
        case 2: // '\002'
            break;
        }

        onValueClickListener = new ActionTypeDialogListener(this);
        final DialogInterface.OnClickListener onCancelClickListener =
            onValueClickListener;
        return (new DialogBuilder(fragment.getActivity()))
               .setTitle(R.string.str_av_monitor_action_type_title).setSingleChoiceItems(
                   R.array.monitor_action_types,
                   actionTypeIndex,
                   onValueClickListener).setNegativeButton(
                   R.string.str_av_monitor_action_type_cancel,
                   onCancelClickListener)
               .create();
    }

    /**
     * Disables the protection level item while a level change loads; onModeChanged enables it
     * again.
     */
    @Override
    public final void onLoadStarted()
    {
        setItemEnabled(1, false);
    }

    @Override
    public final void onModeChanged(int mode)
    {
        setItemEnabled(1, true);
        // Read before setItemValue changes item 0 further down, so the comparison sees the
        // previous header state.
        HeaderItem headerItem = (HeaderItem)items7.elementAt(0);
        // True when the header alert state disagrees with the new mode. Example: a switch to mode
        // 1 while the alert shows gives true XOR false = true, so the saved cloud value is
        // restored.
        boolean changeHeader = headerItem.isHeaderAlertVisible() ^ (mode == 0);
        setItemEnabled(5, mode == 2);
        setItemEnabled(6, mode == 2);
        applyProtectionState(mode != 0, changeHeader);
        setItemValue(0, mode == 0);
        setItemText(2, adjustTitle(2, null));
        StatusNotifier.refresh();
        setItemText(
            1,
            adjustTitle(
                1,
                context.getString(R.string.str_av_additional_permanent_protection_subtitle)));
        WidgetUpdater.updateWidget(fragment.getActivity());

        DefaultActionHandler.trackAntivirusProtectionLevel(mode);
    }

    /**
     * Ties cloud scan (setting 8) to protection. Turning protection off saves the current cloud
     * box in setting 9, forces setting 8 to false, and unchecks and disables item 2. Turning it on
     * copies setting 9 into setting 8 and the box only when apply is true. Example: cloud on,
     * protection off, then back on with apply gives 9 = true and 8 = true again.
     */
    private void applyProtectionState(boolean enabled, boolean apply)
    {
        AntivirusScanSettings antivirusSettings =
            (AntivirusScanSettings)SettingsRegistry.getInstance().getSettings(0);

        if (enabled) {
            boolean setting =
                ((Boolean)antivirusSettings.getValue(9))
                .booleanValue();
            if (apply) {
                setItemChecked(2, setting);
                antivirusSettings.setValue(8, Boolean.valueOf(setting));
                antivirusSettings.save();
            }
        } else {
            boolean checked = isItemChecked(2);
            antivirusSettings.setValue(9, Boolean.valueOf(checked));
            antivirusSettings.setValue(8, Boolean.valueOf(false));
            antivirusSettings.save();
            setItemChecked(2, false);
        }

        setItemEnabled(2, enabled);
        setItemText(2, adjustTitle(2, null));
    }

    @Override
    public final int getPageId()
    {
        return 2;
    }

    @Override
    public final int getLayoutId()
    {
        return R.raw.kts_avmonitoroptions;
    }

    /**
     * Package-visible so that the dialog listeners and adjustTitle share the chosen indexes and
     * their display names.
     */
    String objectTypeNames[];
    String actionTypeNames[];
    int objectTypeIndex;
    int actionTypeIndex;
    private Vector items7;
}
