/*
 * Presenter for the main screen. It sets the layout, fills the antivirus (type 0), anti-theft
 * (type 1) and app protection (type 2) components with detail buttons and status lines, and routes
 * clicks through actionMap to the action handler. refreshAllStatus rebuilds all components and the
 * license banner from license state, settings and device-admin status. It runs in initViews, in
 * onStateChanged, and from onPageShow or onVisibilityChanged depending on needsRefresh.
 * lastLicenseState lets showStatusDialog swap the free-license layout only when the license type
 * changes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrarex.kts.gui.mainwindow.AnimScrollView;
import com.dorrarex.kts.gui.mainwindow.ComponentControl;
import com.evvania.gui.KMSBaseActivity;
import com.evvania.kmsshared.DefaultActionHandler.Action;
import com.evvania.kmsshared.KMSApplication;

public final class MainMenuScreen
  extends ActivityPresenter
  implements View.OnClickListener
{
  /**
   * License type seen by the last showStatusDialog. It is -1 until the first call, so that call
   * lays out the views without reinitializing components.
   */
  private int lastLicenseState;
  private LayoutInflater inflater;
  private AnimScrollView scrollView;
  /**
   * Maps a click key to the Action that onClick dispatches. The key is the view id, or the tag for
   * ids above 2000. Keys without an entry are ignored.
   */
  private SparseArray actionMap = new SparseArray(30);
  /**
   * Set to true after construction and in onPageHide, and cleared on every onVisibilityChanged.
   */
  private boolean needsRefresh;
  /**
   * Detail buttons per component type: row i goes to the component of type i in initViews, and
   * each item id is also an actionMap key.
   */
  private MenuItemInfo[][] menuItems;


  public MainMenuScreen(KMSBaseActivity activity)
  {
    super(activity);
    // Key groups: the renew button uses its own view id and the extra button uses tag 1102. Keys
    // 100 to 121 are menu item ids, 1000 to 1003 are detail panel ids, and 501 to 503 are help
    // button ids.
    this.actionMap.put(com.dorrarex.kts.R.id.btnRenewLicense, Action.ACTION_RENEW_LICENSE);
    this.actionMap.put(1102, Action.ACTION_OPEN_ADDITIONAL);

    this.actionMap.put(100, Action.ACTION_AV_SELECT_SCAN_TARGET);
    this.actionMap.put(102, Action.ACTION_AV_SHOW_SETTINGS);
    this.actionMap.put( 101, Action.ACTION_AV_UPDATE_BASES);
    this.actionMap.put( 1000, Action.ACTION_AV_CHANGE_PROTECTION_LEVEL);

    this.actionMap.put(110, Action.ACTION_AT_WEB_PORTAL);
    this.actionMap.put(111, Action.ACTION_AT_SHOW_SETTINGS);

    this.actionMap.put(120, Action.ACTION_AP_OPEN_BROWSER);
    this.actionMap.put( 1002, Action.ACTION_AP_CHANGE_DEFAULT_BROWSER);
    this.actionMap.put( 1001, Action.ACTION_AP_TOOGLE);
    this.actionMap.put( 121, Action.ACTION_AP_SHOW_SETTINGS);

    this.actionMap.put( 1003, Action.ACTION_DEVICE_ADMIN_SETUP);

    this.actionMap.put( 503, Action.ACTION_AP_SHOW_HELP);
    this.actionMap.put(501, Action.ACTION_AV_SHOW_HELP);
    this.actionMap.put(502, Action.ACTION_AT_SHOW_HELP);
    this.actionMap.put(com.dorrarex.kts.R.id.freeLayout, Action.ACTION_SHOW_FREE_INFO);
    this.menuItems = new MenuItemInfo[][] {
      { new MenuItemInfo(100, com.dorrarex.kts.R.drawable.scan_icon, com.dorrarex.kts.R.string.str_main_menu_av_start_scan, this), new MenuItemInfo(101, com.dorrarex.kts.R.drawable.update_icon, com.dorrarex.kts.R.string.str_main_menu_av_start_update, this), new MenuItemInfo(102, com.dorrarex.kts.R.drawable.additional_button_icon, com.dorrarex.kts.R.string.str_main_menu_av_additional, this) }, { new MenuItemInfo(110, com.dorrarex.kts.R.drawable.portal_icon, com.dorrarex.kts.R.string.str_main_menu_at_webportal, this), new MenuItemInfo(111, com.dorrarex.kts.R.drawable.additional_button_icon, com.dorrarex.kts.R.string.str_main_menu_at_settings, this) }, { new MenuItemInfo(120, com.dorrarex.kts.R.drawable.browser_icon, com.dorrarex.kts.R.string.str_main_menu_ap_start_browser, this), new MenuItemInfo(121, com.dorrarex.kts.R.drawable.additional_button_icon, com.dorrarex.kts.R.string.str_main_menu_ap_settings, this) } };

    // With this still true, the first onPageShow refreshes again, unless onVisibilityChanged has
    // cleared it first.
    this.needsRefresh = true;
    this.lastLicenseState = -1;
    // Runs before initViews, which passes actionHandler on to the scroll view.
    setActionHandler(new MainActionHandler(this.activity));
    initViews();
  }

  /**
   * initViews passes true once to add each status line. Later refreshes pass false to update the
   * line with the same key in place.
   */
  private void setStatusText(ComponentControl component, int status, String text, boolean appendText) {
    if (appendText)
      component.addStatusText(this.inflater, status, Html.fromHtml(text));
    else
      component.setStatusText(status, Html.fromHtml(text));
  }

  /**
   * Builds an HTML fragment with a leading space: bold black text from okTextRes when isOk,
   * otherwise bold red text from errorTextRes. Callers pass 0 for the resource that will not be
   * used.
   */
  private String buildColoredStatus(int okTextRes, int errorTextRes, boolean isOk) {
    return " <b><font color=\"#" + (isOk ? "000000" : "ff0000") + "\">" + this.activity.getString(isOk ? okTextRes :  errorTextRes) + "</font></b>";
  }

  /**
   * There are three outcomes. Protected gives the on text. Available but off gives the red off
   * text. Anything else gives the red not-available text. For example, wipe off with device admin
   * active gives the red off text.
   */
  private String buildProtectionStatus(int onTextRes, int offTextRes, int naTextRes, boolean isProtected, boolean isAvailable) {
    return isProtected ? buildColoredStatus(onTextRes, 0, true) : isAvailable ? buildColoredStatus(0, offTextRes, false) : buildColoredStatus(0, naTextRes, false);
  }

  /**
   * Returns a hint string id, or -1 for none. An expired license wins first. Next, level 0 gives
   * the disabled hint unless the license type is 8. Next, stale bases give the outdated hint. For
   * example, level 1 with fresh bases returns -1.
   */
  private int getProtectionHint(int protectionLevel, boolean areBasesOutdated) {
    int stringId = -1;
    boolean isValid = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isExpired();
    if (isValid)
      stringId = com.dorrarex.kts.R.string.str_main_menu_av_info_license_expired;
    else if (protectionLevel == 0) {
      if (KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() != 8)
        stringId = com.dorrarex.kts.R.string.str_main_menu_av_info_protection_disabled;
    }
    else if (areBasesOutdated) {
      stringId = com.dorrarex.kts.R.string.str_main_menu_av_info_db_old;
    }
    return stringId;
  }

  /**
   * Fills the type 0 component: its state, the protection line (key 200), the update line (key
   * 201) and detail panel 1000.
   */
  private void refreshAntivirusStatus(boolean isInit, boolean isLicenseExpired)
  {
    ComponentControl component = this.scrollView.getComponentByType(0);
    String protectionText;
    String avStatus;
    int level = AppUtils.getSettingValue();
    boolean areBasesOutdated = AppUtils.areAvBasesStale();
    String statusText = this.activity.getString(com.dorrarex.kts.R.string.str_main_menu_protection_status) + " ";
    // State choice: expired gives 1 if the level is non-zero, else 2. License type 8 gives 4 or 3
    // depending on setting 13 and drops the status prefix. Level 0 gives 2. Higher levels give 1
    // with stale bases, else 0.
    if (isLicenseExpired) {
      protectionText = buildColoredStatus(0, com.dorrarex.kts.R.string.str_main_menu_av_protect_limited, false);
      component.setComponentState(level != 0 ? 1 : 2);
    } else if (KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().getLicenseType() == 8) {
      AntivirusScanSettings s = (AntivirusScanSettings)SettingsRegistry.getInstance().getSettings(0);
      int scanSchedule = ((Integer)s.getValue(13)).intValue();
      protectionText = AppUtils.getStatusText(this.activity, false);
      if (scanSchedule != 0)
        component.setComponentState(4);
      else
        component.setComponentState(3);
      statusText = "";
    } else if (level == 0) {
      protectionText = buildColoredStatus(0, com.dorrarex.kts.R.string.str_main_menu_av_protect_off, false);
      component.setComponentState(2);
    } else if (level == 1) {
      protectionText = buildColoredStatus(com.dorrarex.kts.R.string.str_main_menu_av_protect_recommended, 0, true);
      component.setComponentState(areBasesOutdated ? 1 : 0);
    } else {
      protectionText = buildColoredStatus(com.dorrarex.kts.R.string.str_main_menu_av_protect_full, 0, true);
      component.setComponentState(areBasesOutdated ? 1 : 0);
    }
    setStatusText(component, 200, statusText + protectionText, isInit);
    // The update line is the black good text only when the bases are not stale.
    avStatus = buildColoredStatus(com.dorrarex.kts.R.string.str_main_menu_update_status_good, com.dorrarex.kts.R.string.str_main_menu_update_status_bad, areBasesOutdated ? false : true);
    avStatus = this.activity.getString(com.dorrarex.kts.R.string.str_main_menu_update_status) + " " + avStatus;
    setStatusText(component, 201, avStatus, isInit);

    int protectionHint = getProtectionHint(level, areBasesOutdated);
    if (protectionHint != -1) {
      // The enable button appears only for level 0 on a non-expired license; -1 means no button.
      int buttonTextId = (level == 0) && (!(KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isExpired())) ? com.dorrarex.kts.R.string.str_main_menu_av_enable_protection_btn : -1;

      DetailStatusInfo status = new DetailStatusInfo(1000, protectionHint, buttonTextId, this);

      component.setDetailStatus(this.inflater, status);
    } else {
      // With no hint, panel 1000 is removed so an earlier hint disappears.
      component.removeDetailPanel(1000);
    }
  }

  /**
   * Fills the type 1 component from anti-theft settings. Mugshot counts as on only when a front
   * camera exists.
   */
  private void refreshAntitheftStatus(boolean isInit, boolean isLicenseExpired) {
    ComponentControl component = this.scrollView.getComponentByType(1);

    AntiTheftSettings2 s = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);
    boolean isAntitheftEnabled = s.isAnyFeatureEnabled();
    boolean isMugshotEnabled = (s.isMugshotEnabled()) && (CameraPhotoTaker.isFrontCameraAvailable());
    boolean isWipeEnabled = s.isCleanEnabled();
    boolean isAlarmEnabled = s.isAlarmEnabled();

    boolean isEverythingEnabled = (isAntitheftEnabled) && (isMugshotEnabled) && (isWipeEnabled) && (isAlarmEnabled);
    boolean isEverythingDisabled = (!isAntitheftEnabled) && (!isMugshotEnabled) && (!isWipeEnabled) && (!isAlarmEnabled);
    boolean isDeviceAdminAbsent = (isLicenseExpired) || (!(DeviceAdminChecker.isAdminActive(this.activity)));

    // State is 2 when all four flags are off. It is 0 when all are on, device admin is active and
    // the license is not expired. Any mix gives 1; for example, only the alarm on gives 1.
    if (isEverythingDisabled)
      component.setComponentState(2);
    else if ((isEverythingEnabled) && (!(isDeviceAdminAbsent)))
      component.setComponentState(0);
    else {
      component.setComponentState(1);
    }
    String alarmStatus = buildColoredStatus(com.dorrarex.kts.R.string.str_kts_main_menu_at_alarm_status_on, com.dorrarex.kts.R.string.str_kts_main_menu_at_alarm_status_off, isAlarmEnabled);

    alarmStatus = this.activity.getString(com.dorrarex.kts.R.string.str_kts_main_menu_at_alarm_status) + " " + alarmStatus;
    setStatusText(component, 302, alarmStatus, isInit);

    String statusText = buildColoredStatus(com.dorrarex.kts.R.string.str_main_menu_at_mugshot_status_on, com.dorrarex.kts.R.string.str_main_menu_at_mugshot_status_off, isMugshotEnabled);

    statusText = this.activity.getString(com.dorrarex.kts.R.string.str_main_menu_at_mugshot_status) + " " + statusText;
    setStatusText(component, 304, statusText, isInit);

    // The wipe and lock/find lines show the not-available text when the feature is off and device
    // admin is inactive. License expiry does not affect these two lines.
    String wipeStatus = buildProtectionStatus(com.dorrarex.kts.R.string.str_main_menu_at_wipe_status_on, com.dorrarex.kts.R.string.str_main_menu_at_wipe_status_off, com.dorrarex.kts.R.string.str_main_menu_at_wipe_status_na, isWipeEnabled, DeviceAdminChecker.isAdminActive(this.activity));

    wipeStatus = this.activity.getString(com.dorrarex.kts.R.string.str_main_menu_at_wipe_status) + " " + wipeStatus;
    setStatusText(component, 303, wipeStatus, isInit);

    String lockFindStatus = buildProtectionStatus(com.dorrarex.kts.R.string.str_kts_main_menu_at_lock_find_status_on, com.dorrarex.kts.R.string.str_kts_main_menu_at_lock_find_status_off, com.dorrarex.kts.R.string.str_kts_main_menu_at_lock_find_status_na, isAntitheftEnabled, DeviceAdminChecker.isAdminActive(this.activity));

    lockFindStatus = this.activity.getString(com.dorrarex.kts.R.string.str_kts_main_menu_at_lock_find_status) + " " + lockFindStatus;
    setStatusText(component, 301, lockFindStatus, isInit);

    // Panel 1003 offers to enable device admin whenever it is inactive, whatever the license
    // state.
    if (!(DeviceAdminChecker.isAdminActive(this.activity))) {
      DetailStatusInfo status = new DetailStatusInfo(1003, com.dorrarex.kts.R.string.str_main_menu_at_device_admin_off, com.dorrarex.kts.R.string.str_main_menu_at_enable_device_admin_btn, this);

      component.setDetailStatus(this.inflater, status);
    } else {
      component.removeDetailPanel(1003);
    }
  }

  /**
   * The type 2 component may be absent, and then nothing is done.
   */
  private void refreshAppProtectionStatus(boolean isInit, boolean isLicenseExpired) {
    ComponentControl component = this.scrollView.getComponentByType(2);

    if (component != null) {
      boolean isApEnabled = SettingsRegistry.getServerSettings().getApOn();
      String apStatus = buildColoredStatus(com.dorrarex.kts.R.string.str_main_menu_ap_status_on, com.dorrarex.kts.R.string.str_main_menu_ap_status_off, isApEnabled);
      // No space is added after the label, because buildColoredStatus starts with one.
      setStatusText(component, 203, this.activity.getString(com.dorrarex.kts.R.string.str_main_menu_ap_status) + apStatus, isInit);
      // Enabled or expired: panels 1001 and 1002 are removed, the state is 2 only when expired and
      // off (else 0), and browser button 120 is enabled. Off on a valid license: panel 1001 shows
      // an enable button and the state is 2.
      if ((isApEnabled != false) || (isLicenseExpired != false)) {
        component.removeDetailPanel(1001);
        PackageManager pm = this.activity.getPackageManager();
        AppUtils.queryBrowsers(pm);
        AppUtils.resolveDefaultBrowser(pm);
        component.removeDetailPanel(1002);
        component.setComponentState(((isLicenseExpired != false) && (isApEnabled != true)) ? 2 : 0);
        component.setButtonEnabled(120, true);
      } else {
        component.removeDetailPanel(1002);
        DetailStatusInfo status = new DetailStatusInfo(1001, com.dorrarex.kts.R.string.str_main_menu_ap_status_string_off, com.dorrarex.kts.R.string.str_main_menu_ap_status_btn_enable, this);

        component.setDetailStatus(this.inflater, status);
        component.setComponentState(2);
      }
    }
  }

  /**
   * Reads expiry once and shares it with the three component refreshes. Then it binds the license
   * banner, then sets the scan (100) and update (101) buttons of type 0.
   */
  private void refreshAllStatus(boolean isInit)
  {
    View screen = this.activity.getWindow().getDecorView();
    boolean isLicenseExpired = KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isExpired();

    refreshAntivirusStatus(isInit, isLicenseExpired);
    refreshAntitheftStatus(isInit, isLicenseExpired);
    refreshAppProtectionStatus(isInit, isLicenseExpired);

    LicenseStatusBinder.refreshLicenseStatus(
            this.activity, screen, KMSApplication.getInstance().getLicenseSettings().getLicenseStatus());

    ComponentControl component = this.scrollView.getComponentByType(0);

    // When expired, the scan button stays enabled only if feature 8 is available, and the update
    // button is always disabled.
    if (isLicenseExpired) {
      if (!KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isFeatureAvailable(8))
        component.setButtonEnabled(100, false);
      else
        component.setButtonEnabled(100, true);

      component.setButtonEnabled(101, false);
    } else {
      component.setButtonEnabled(100, true);
      component.setButtonEnabled(101, true);
    }
  }

  @Override
  public final void onClick(View view)
  {
    // Resolves the clicked view to an actionMap key; an unknown key dispatches nothing.
    int idWithTag = view.getId();
    // views with resource ids carry their action key in the tag
    if (idWithTag > 2000) {
      idWithTag = ((Integer)view.getTag()).intValue();
    }
    Action action = (Action)this.actionMap.get(idWithTag);

    if (action != null) {
      this.actionHandler.dispatchAction(action);
      // Among the dispatched actions, only ACTION_AP_TOOGLE redraws a component here, and only the
      // app protection one.
      switch (action)
      {
        case ACTION_AP_TOOGLE:
          refreshAppProtectionStatus(false, KMSApplication.getInstance().getLicenseSettings().getLicenseStatus().isExpired());
          break;
        default:
          break;
      }
    }
  }

  @Override
  public final void onPageShow()
  {
    super.onPageShow();
    // Refreshes when shown only if the screen has not become visible since being hidden set the
    // flag.
    if (this.needsRefresh) {
      refreshAllStatus(false);
    }
  }

  @Override
  public final void onPageHide()
  {
    // Set before super.onPageHide so a visibility callback during it skips a refresh right after the
    // one in onStateChanged or initViews.
    this.needsRefresh = true;
    super.onPageHide();
  }

  /**
   * Creates no dialog. When the license type differs from lastLicenseState, it switches to the
   * free layout for type 8 (free info and spacer shown, app protection hidden) or back to the
   * regular one. Components are reinitialized on every change except the first.
   */
  private void showStatusDialog() {
    KMSApplication app = (KMSApplication)this.activity.getApplication();

    int llc = app.getLicenseSettings().getLicenseStatus().getLicenseType();
    if (this.lastLicenseState != llc)
    {
      if (this.lastLicenseState != -1) {
        this.scrollView.initComponents();
      }
      View freeLayout = this.activity.findViewById(com.dorrarex.kts.R.id.freeLayout);
      View space = this.activity.findViewById(com.dorrarex.kts.R.id.space);
      ComponentControl apComponent = this.scrollView.getApComponent();
      if (llc == 8) {
        // 0 and 8 are View.VISIBLE and View.GONE.
        freeLayout.setVisibility(0);
        space.setVisibility(0);
        apComponent.setVisibility(8);

        // The tag equals the view id, so onClick uses it as the key for ACTION_SHOW_FREE_INFO.
        freeLayout.setTag(Integer.valueOf(freeLayout.getId()));
        freeLayout.setOnClickListener(this);
      }
      else
      {
        freeLayout.setVisibility(8);
        space.setVisibility(8);
        apComponent.setVisibility(0);
        // Removing the listener stops the hidden free layout from dispatching clicks.
        freeLayout.setOnClickListener(null);
      }

      this.lastLicenseState = llc;
    }
  }

  @Override
  public final void onVisibilityChanged(boolean isVisible)
  {
    // Becoming visible rechecks the license layout. The refresh runs only if needsRefresh was
    // already false, which rules out right after construction or onPageHide.
    if (isVisible) {
      showStatusDialog();
      if (!(this.needsRefresh)) {
        refreshAllStatus(false);
      }
    }
    // Cleared on every call, visible or not, so a following onPageShow skips its refresh.
    this.needsRefresh = false;
    super.onVisibilityChanged(isVisible);
  }

  @Override
  public final void applyConfiguration(Configuration cfg)
  {
    // Any non-zero orientation re-lays out the buttons of detail panels 1000 to 1003; the type 2
    // component may be missing.
    if (cfg.orientation != 0) {
      ComponentControl component = this.scrollView.getComponentByType(2);
      if (component != null) {
        component.updateButtonLayout(1001);
        component.updateButtonLayout(1002);
      }
      this.scrollView.getComponentByType(1).updateButtonLayout(1003);
      this.scrollView.getComponentByType(0).updateButtonLayout(1000);
    }
    super.applyConfiguration(cfg);
  }
  private void initViews() {
    // The layout is set first because every findViewById below depends on it.
    this.activity.setLayoutWithFeatures(com.dorrarex.kts.R.layout.main_screen_kts, 0);

    BitmapDrawable headerBitmapDrawable = (BitmapDrawable)this.activity.findViewById(com.dorrarex.kts.R.id.headerLayout).getBackground();
    Button renewLicenseButton = (Button)this.activity.findViewById(com.dorrarex.kts.R.id.btnRenewLicense);

    // The header background is cast to BitmapDrawable and tiled in both directions.
    headerBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    this.scrollView = ((AnimScrollView)this.activity.findViewById(com.dorrarex.kts.R.id.scrollView1));
    this.scrollView.setActionHandler(this.actionHandler);
    this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

    // Help ids in component-type order: 501 for type 0, 502 for type 1, 503 for type 2, matching
    // the help actions in actionMap.
    int[] helpIds = { 501, 502, 503 };

    // A component missing for a type is skipped, including its help listener.
    for (int i = 0; i < this.menuItems.length; i++) {
      ComponentControl component = this.scrollView.getComponentByType(i);
      if (component != null) {
        for (int j = 0; j < this.menuItems[i].length; j++) {
          component.addDetailButton(this.inflater, this.menuItems[i][j]);
        }
        component.setHelpButtonListener(helpIds[i], this);
      }
    }

    // Needs scrollView and inflater, which are set above, and passes true so that status lines are
    // added.
    refreshAllStatus(true);
    // Tagging the button with its own id lets onClick read the id back as its key.
    renewLicenseButton.setTag(Integer.valueOf(renewLicenseButton.getId()));

    renewLicenseButton.setOnClickListener(this);

    ImageView btn = (ImageView)this.activity.findViewById(com.dorrarex.kts.R.id.additionalBtn);
    // Tag 1102 maps to ACTION_OPEN_ADDITIONAL.
    btn.setTag(Integer.valueOf(1102));
    btn.setOnClickListener(this);
  }

  @Override
  public final Dialog createDialog(int id)
  {
    Dialog dialog;
    // Id 3001 builds a confirm dialog with this screen as its listener; other ids go to the base
    // presenter.
    switch (id) {
    case 3001:
      dialog = DialogFactory2.createConfirmDialog(this.activity, this);
      break;
    default:
      dialog = super.createDialog(id);
    }

    return dialog;
  }

  @Override
  protected final void onStateChanged()
  {
    // The layout check runs before the refresh, so a license type change reinitializes components
    // before statuses are written.
    showStatusDialog();
    refreshAllStatus(false);
  }

  @Override
  public final boolean isAllowed()
  {
    return false;
  }
}
