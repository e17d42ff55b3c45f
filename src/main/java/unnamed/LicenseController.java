/*
 * Holds the current license info and keeps the rest of the app in step with it. init activates
 * through LicenseActivator and applies the result. Later changes arrive through onResult, which
 * swaps licenseInfo, and through updateLicenseState, which re-reads the stored ticket, toggles
 * feature-bound settings in syncSettings and notifies weakly held observers. Activation and
 * purchase work is queued as LegacyUpdateTask jobs on the TaskManager, and outcomes are forwarded
 * as Messages to a single callbackHandler, which the first caller claims and the end-of-operation
 * callbacks release. handlerLock guards callbackHandler, receiversLock the observer collections,
 * and infoLock the swapping of licenseInfo.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.dorrarex.kts.R;
import com.evvania.antispam.ContactsBlocker;
import com.evvania.gui.KMSEnterCodeActivity;
import com.evvania.kmsshared.KMSApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public final class LicenseController
  implements LicenseService, UpdateStateListener
{
  /**
   * Message types: onStep sends MSG_STEP and onProgress sends MSG_PROGRESS, each with error_key 0
   * and no text. onFailure uses 1, and the state callbacks use values from 7 to 13.
   */
  private static final int MSG_STEP = 0;
  private static final int MSG_PROGRESS = 2;
  /**
   * Last outcome recorded by onResult or onFailure; ApplyKeyTask inspects it after sendCredentials
   * and resets it to null.
   */
  ActivationResult pendingResult;
  /**
   * Single receiver of progress and result Messages; while it is null, messages are dropped. It is
   * package-visible so ApplyKeyTask can assign it directly.
   */
  Handler callbackHandler;
  private Object receiversLock = new Object();

  /**
   * Guards every read and write of callbackHandler made within this class.
   */
  private Object handlerLock = new Object();

  /**
   * Held while licenseInfo is replaced in onResult, syncLicenseState and applyAndNotify.
   */
  private Object infoLock = new Object();

  /**
   * Observers keyed by event id and held through WeakReference, so an observer whose owner was
   * collected is dropped on the next notification; 31 is only the initial capacity.
   */
  private SparseArray receivers = new SparseArray(31);
  /**
   * Weak references added by addObserver, with no id and no duplicate check.
   */
  private List listeners = new ArrayList();
  
  private LicenseInfoBase licenseInfo;
  private ProgressListener listener;
  /**
   * Cached result of licenseInfo.isExpired(), set in init and on each successful onResult;
   * isLicensed returns it.
   */
  private boolean licensed;
  private Context context;
  /**
   * Task queue used by every startTask call in this class.
   */
  private TaskManager settings;
  /**
   * Monitor that wakeWaiters notifies after each result or failure.
   */
  private Object notifyLock = new Object();

  /**
   * Must run before any other method, because the rest dereference licenseInfo, listener and
   * settings. licenseInfo is taken from the activator before syncSettings reads its features.
   */
  public final void init(ProgressListener listener, Context context, TaskManager settings, boolean paranoidMode)
  {
    this.listener = listener;
    this.context = context;
    this.settings = settings;

    LicenseActivator activator = new LicenseActivator();
    activator.activate(this.context, this, paranoidMode);
    this.licenseInfo = activator.getLicense();

    // When isExpired() is true, licensed becomes true and codes are reported: the status code only
    // when checkDatabases() is false, the expiry code in every case.
    if (this.licenseInfo.isExpired()) {
      this.licensed = true;
      if (!this.licenseInfo.checkDatabases()) {
        this.listener.onProgress(this.licenseInfo.getStatusCode());
      }
      this.listener.onProgress(this.licenseInfo.getExpiryCode());
    }

    syncSettings();

    // Code 13 is reported when the license counts as licensed but its entitlement is not active;
    // showExpiredNotification reports the same code.
    if ((this.licensed) && 
      (!this.licenseInfo.getEntitlement().isActive())) {
      this.listener.onProgress(13);
    }
  }

  // error 6 is retried by ApplyKeyTask, so the callback is kept for it
  private static boolean isRecoverable(int errorType) {
    return errorType != 6;
  }

  @Override
  public final void activateNewKey(String code, Handler callback)
  {
    // This controller is passed for both of the task's first two arguments, and the task then goes
    // through runTask like any other.
    ActivationRequestTask task = new ActivationRequestTask(this, this, code);
    runTask(task, callback);
  }

  @Override
  public final void runTask(ActivationTaskBase task, Handler callback) {
    // The inner task gets this controller as its listener. The LegacyUpdateTask wrapper is what
    // goes onto the queue, under id 3 with argument 1, the same values activateWithCode uses.
    LegacyUpdateTask task2 = new LegacyUpdateTask(task);
    task.setListener(this);
    // A handler is installed only when none is set, so while another operation holds
    // callbackHandler, this caller's handler receives no messages.
    synchronized (handlerLock) {
      if ((callbackHandler == null) && 
        (callback != null)) {
        callbackHandler = callback;
      }

    }

    settings.startTask(3, task2, 1, null);
  }

  @Override
  public final void onFailure(int operationCode, int errorCode, String message)
  {
    // Any error other than 6 goes to the handler as message type 1, with error_key and the text,
    // and then the handler is released.
    if (isRecoverable(errorCode)) {
      sendMessage(1, errorCode, message);
      synchronized (handlerLock) {
        callbackHandler = null;
      }
    }

    // Recorded before waking waiters, so a woken thread reads this failure; the result carries no
    // license info.
    pendingResult = new ActivationResult(false, errorCode, message, null);

    wakeWaiters();
  }

  void activateKey(String code) {
    // The response parser is built around the current licenseInfo; ApplyKeyTask calls this when
    // the two-code attempt fails with error 6.
    HttpActivationTask task = new HttpActivationTask(code, this, new ActivationResponseParser(this.licenseInfo));
    task.execute();
  }

  void sendCredentials(String clientId, String code) {
    ActivationTaskV2 task = new ActivationTaskV2(this, this, clientId, code);
    task.execute();
  }

  @Override
  public final void onResult(int operationCode, ActivationResult outcome)
  {
    // Recorded first, for success and failure alike.
    pendingResult = outcome;
    synchronized (infoLock) {
      // A successful outcome replaces licenseInfo. The old status and expiry codes go to
      // listener.onFailure, the new info is taken from the outcome, licensed is recomputed,
      // settings and observers are updated, and the new codes are reported. A failed outcome
      // leaves licenseInfo unchanged.
      if (outcome.isSuccess()) {
        if (licenseInfo != null) {
        	listener.onFailure(licenseInfo.getStatusCode());
        	listener.onFailure(licenseInfo.getExpiryCode());
        }

        licenseInfo = outcome.getLicenseInfo();
        licensed = licenseInfo.isExpired();
        updateLicenseState();
        listener.onProgress(licenseInfo.getStatusCode());
        listener.onProgress(licenseInfo.getExpiryCode());
      }
    }

    // Either way, the handler gets operationCode as the message type and is then released; waiters
    // are woken last.
    sendMessage(operationCode, outcome.getErrorCode(), outcome.getErrorMessage());
    synchronized (handlerLock) {
      callbackHandler = null;
    }

    wakeWaiters();
  }

  @Override
  public final LicenseStatus getLicenseStatus()
  {
    // Returns the live licenseInfo object, which onResult, syncLicenseState or applyAndNotify may
    // later replace.
    return licenseInfo;
  }

  @Override
  public final void onStep(int taskType)
  {
    // Each step, whatever its type, is sent as MSG_STEP.
    sendMessage(MSG_STEP, 0, null);
  }

  /**
   * Does nothing when no handler is set. The Bundle always carries error_key, while error_message
   * is added only for non-blank text, so receivers must allow it to be absent.
   */
  private void sendMessage(int messageType, int errorCode, String text) {
    synchronized (handlerLock) {
      if (callbackHandler != null) {
        Message message = new Message();
        message.what = messageType;
        Bundle data = new Bundle();
        data.putInt("error_key", errorCode);
        if (!StringUtils.isBlank(text))
        {
          data.putString("error_message", text);
        }
        message.setData(data);
        callbackHandler.sendMessage(message);
      }
    }
  }

  @Override
  public final void onProgress(int field)
  {
    sendMessage(MSG_PROGRESS, 0, null);
  }

  @Override
  public final boolean isLicensed()
  {
    return licensed;
  }

  @Override
  public final void refreshInfo()
  {
    if (licenseInfo != null)
      licenseInfo.refresh();
  }

  @Override
  public final boolean registerObserver(LicenseObserver observer, int eventId)
  {
    // A taken id returns false and keeps the existing entry, even when that entry's observer has
    // been collected but not yet purged.
    synchronized (receiversLock) {
      if (receivers.get(eventId) != null)
      {
        return false;
      }
      WeakReference weakRef = new WeakReference(observer);
      receivers.put(eventId, weakRef);
      // The new observer is called at once with the current entitlement while receiversLock is
      // held, so licenseInfo must already be set.
      observer.onLicenseChanged(licenseInfo.getEntitlement());
      return true;
    }
  }

  @Override
  public final void unregisterObserver(int eventId) {
    synchronized (receiversLock) {
      receivers.remove(eventId);
    }
  }

  @Override
  public final void updateLicenseState() {
    // syncLicenseState runs first because it may replace licenseInfo, whose features syncSettings
    // then applies.
    syncLicenseState();
    syncSettings();
    synchronized (receiversLock) {
      // With no id-registered receivers the method returns here, so observers added through
      // addObserver are not notified and the status and expiry codes are not reported.
      if (receivers.size() == 0) {
        return;
      }
      notifyListeners(licenseInfo.getEntitlement(), true);
    }

    listener.onProgress(licenseInfo.getStatusCode());
    listener.onProgress(licenseInfo.getExpiryCode());
  }

  private void syncLicenseState() {
    synchronized (infoLock) {
      // Settings group 12 holds the last installed license type.
      LicenseSettings settings = (LicenseSettings)SettingsRegistry.getInstance().getSettings(12);
      int type = settings.getLastInstalledLicense();
      // Type 2 rebuilds licenseInfo from the stored ticket; when no ticket is found, the current
      // info is kept.
      if (type == 2) {
        TicketStore store = new TicketStore();
        LicenseParser parser = store.getTicket();
        if (parser != null) {
          licenseInfo = new TicketLicenseInfo(parser);
        }
      }

      // Checked on whatever info is now current, ticket-derived or not. A flagged license is
      // replaced by FirstRunLicenseState and the stored type is reset to 0.
      if (licenseInfo.checkDatabases()) {
        licenseInfo = new FirstRunLicenseState();
        settings.setLastInstalledLicense(0);
      }

      // Every type except 8 marks the product activated, a mark that isSettingsChecked reads
      // later.
      if (licenseInfo.getLicenseType() != 8) {
        settings.markLicenseProductActivated();
      }
    }
  }

  /**
   * Called from updateLicenseState with receiversLock held. Each live observer gets the
   * entitlement, and entries whose referent was collected are removed from both collections.
   */
  private void notifyListeners(LicenseData entitlement, boolean eventOccurred)
  {
    for (int i = 0; i < receivers.size(); i++) {
      int eventId = receivers.keyAt(i);
      WeakReference ref = (WeakReference)receivers.get(eventId);
      if (ref != null) {
        LicenseObserver observer = (LicenseObserver)ref.get();
        if (observer != null) {
          observer.onLicenseChanged(entitlement);
        } else {
          receivers.remove(eventId);
        }
      }
    }

    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference ref = (WeakReference)iterator.next();
      if (ref.get() != null)
        ((LicenseObserver)ref.get()).onLicenseChanged(entitlement);
      else
        iterator.remove();
    }
  }

  /**
   * Turns each feature-bound setting off when licenseInfo lacks the feature and back on when the
   * feature returns, using BackupSettings to remember what the license switched off. Example for
   * the monitor mode: if feature 7 is missing while the mode is 2, 2 is stored in backup slot 0,
   * the mode is set to 0 and the monitor stops. Once feature 7 is back and the mode is still 0,
   * mode 2 is restored, the monitor starts and slot 0 is reset to 0.
   */
  private void syncSettings()
  {
    BackupSettings backup = (BackupSettings)SettingsRegistry.getInstance().getSettings(7);
    ContactsBlockSettings contacts = (ContactsBlockSettings)SettingsRegistry.getInstance().getSettings(1);
    AntiTheftSettings2 theft = (AntiTheftSettings2)SettingsRegistry.getInstance().getSettings(2);

    boolean hasMonitor = licenseInfo.isFeatureAvailable(7);
    int storedFsMode = ((Integer)backup.getValue(0)).intValue();
    int currentFsMode = AppUtils.getSettingValue();
    if ((hasMonitor) && (currentFsMode == 0)) {
      AppUtils.setSettingValue(storedFsMode);
      if (storedFsMode == 2) {
        AntivirusManager.startMonitor();
      }
      backup.setValue(0, Integer.valueOf(0));
    }
    if ((!hasMonitor) && (currentFsMode != 0)) {
      AppUtils.setSettingValue(0);
      if (currentFsMode == 2) {
        AntivirusManager.stopMonitor();
      }
      backup.setValue(0, Integer.valueOf(currentFsMode));
    }

    // Backup slot 1 flags that the block type in slot 2 was saved by the license. It is restored
    // once, and a non-zero restored type stamps contacts key 3 with the current time.
    boolean hasContactsFeature = licenseInfo.isFeatureAvailable(6);
    int blockType = ((Integer)contacts.getValue(2)).intValue();
    if (hasContactsFeature) {
      if (((Boolean)backup.getValue(1)).booleanValue()) {
        backup.setValue(1, Boolean.valueOf(false));
        int storedType = ((Integer)backup.getValue(2)).intValue();
        contacts.setValue(2, Integer.valueOf(storedType));
        if (storedType != 0) {
          contacts.setValue(3, Long.valueOf(new Date().getTime()));
        }
      }
    }
    else if (blockType != 0) {
      int storedType = ((Integer)backup.getValue(2)).intValue();
      // Bit 0 is tested on the type already in slot 2, before blockType overwrites it.
      if ((storedType & 0x1) != 0) {
        ContactsBlocker.uninstallInBackground();
      }
      backup.setValue(1, Boolean.valueOf(true));
      backup.setValue(2, Integer.valueOf(blockType));
      contacts.setValue(2, Integer.valueOf(0));
    }

    boolean hasApFeature = licenseInfo.isFeatureAvailable(36);
    SmsObserverSettings smsSettings = SettingsRegistry.getServerSettings();
    boolean isEnabled = smsSettings.getApOn();
    boolean storedApEnabled = ((Boolean)backup.getValue(8)).booleanValue();
    // changed stays -1 when slot 8 must be left alone. With feature 36 and slot 8 true, AP is
    // switched on, the daemon is started and slot 8 is set to whether AP was already on. Without
    // the feature and with AP on, AP is switched off, the daemon is resumed and slot 8 is set
    // true.
    int changed = -1;
    if (hasApFeature) {
      if (storedApEnabled) {
        changed = isEnabled ? 1 : 0;
        smsSettings.setApOn(storedApEnabled);
        smsSettings.save();
        ((KMSApplication)KMSApplication.appContext).startDaemonWork();
      }
    } else if (isEnabled) {
      smsSettings.setApOn(false);
      smsSettings.save();
      ((KMSApplication)KMSApplication.appContext).resumeDaemon();
      changed = 1;
    }

    if (changed != -1) {
      backup.setValue(8, Boolean.valueOf(changed != 0));
    }
    // Each pair maps a live AntiTheftSettings2 key to a backup key. Any exception is printed and
    // skips the remaining pairs, but the saves below still run.
    try
    {
      boolean hasTheftFeature = licenseInfo.isFeatureAvailable(40);
      syncFlag(hasTheftFeature, theft, backup, 0, 3);
      hasTheftFeature = licenseInfo.isFeatureAvailable(3);
      syncFlag(hasTheftFeature, theft, backup, 3, 4);
      hasTheftFeature = licenseInfo.isFeatureAvailable(3);
      syncFlag(hasTheftFeature, theft, backup, 15, 6);
      boolean hasCallFeature = licenseInfo.isFeatureAvailable(23);
      syncFlag(hasCallFeature, theft, backup, 4, 7);
      hasTheftFeature = licenseInfo.isFeatureAvailable(40);
      syncFlag(hasTheftFeature, theft, backup, 8, 5);
      hasTheftFeature = licenseInfo.isFeatureAvailable(40);
      syncFlag(hasTheftFeature, theft, backup, 17, 10);
      hasTheftFeature = licenseInfo.isFeatureAvailable(3);
      syncFlag(hasTheftFeature, theft, backup, 18, 11);
      hasTheftFeature = licenseInfo.isFeatureAvailable(3);
      syncFlag(hasTheftFeature, theft, backup, 19, 13);
      hasTheftFeature = licenseInfo.isFeatureAvailable(30);
      syncFlag(hasTheftFeature, theft, backup, 21, 9);
      hasTheftFeature = licenseInfo.isFeatureAvailable(40);
      syncFlag(hasTheftFeature, theft, backup, 20, 12);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // All three groups are saved, even when nothing changed.
    backup.save();
    contacts.save();
    theft.save();
    // A license check thread starts only when the anti-theft facade exists and is started, the
    // license type is 1 or 6, and the product is marked activated.
    if ((KMSApplication.getAntiThiefFacade() != null) && (KMSApplication.getAntiThiefFacade().isStarted()) && 
      (isTrialOrExpired()) && (isSettingsChecked())) {
      new LicenseCheckThread(this).start();
    }
  }

  /**
   * Reads the mark that syncLicenseState sets for any license type other than 8.
   */
  private static boolean isSettingsChecked()
  {
    return ((LicenseSettings)SettingsRegistry.getInstance().getSettings(12)).isLicenseProductActivated();
  }

  private boolean isTrialOrExpired() {
    int type = licenseInfo.getLicenseType();
    return (type == 1) || (type == 6);
  }

  /**
   * Restores a flag only when the license switched it off. With the feature, a false flag whose
   * backup key is true is set true and the backup is cleared, while a flag the user turned off
   * (backup false) stays off. Without the feature, a true flag is set false and the backup set
   * true; an already false flag leaves the backup untouched.
   */
  private static void syncFlag(boolean licenseHasFlag, SettingsBase license, SettingsBase backup, int licenseKey, int backupKey)
  {
    if (licenseHasFlag) {
      if ((((Boolean)license.getValue(licenseKey)).booleanValue() != licenseHasFlag) && (((Boolean)backup.getValue(backupKey)).booleanValue())) {
        backup.setValue(backupKey, Boolean.valueOf(false));
        license.setValue(licenseKey, Boolean.valueOf(true));
      }
    }
    else if (((Boolean)license.getValue(licenseKey)).booleanValue() != licenseHasFlag) {
      backup.setValue(backupKey, Boolean.valueOf(true));
      license.setValue(licenseKey, Boolean.valueOf(false));
    }
  }

  @Override
  public final void showExpiredNotification()
  {
    // Only an inactive entitlement can trigger the notice. It is posted when there is a message
    // and either the GeneralSettings shown-flag is set or checkDatabases() flags the license.
    if (!licenseInfo.getEntitlement().isActive()) {
      GeneralSettings settings = (GeneralSettings)SettingsRegistry.getInstance().getSettings(6);
      String notificationString = getExpiryMessage(context);
      if ((!StringUtils.isBlank(notificationString)) && ((settings.isExpiredNotificationShown()) || (licenseInfo.checkDatabases()))) {
        Intent i = new Intent(context, KMSEnterCodeActivity.class);
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        i.putExtra("com.evvania.gui.codeexpiration", true);
        i.putExtra("com.evvania.gui.entercodemode", 3);
        i.putExtra("com.dorrarex.kts.gui.wizardstepid", 1);

        // A category unique to this moment makes the Intent differ from earlier ones, so
        // FLAG_UPDATE_CURRENT yields a fresh PendingIntent rather than rewriting an older one's
        // extras.
        i.addCategory("cat" + String.valueOf(currentTimeMillis));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ico_warning_25, notificationString, currentTimeMillis);
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), notificationString, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 7 replaces any notice already posted under that id.
        manager.notify(7, notification);
        // The flag is cleared after posting, so later calls post again only while checkDatabases()
        // holds or once the flag is set again.
        synchronized (GeneralSettings.class) {
          settings.setExpiredNotificationShown(false);
          settings.save();
        }
        listener.onProgress(13);
      }
    }
  }

  /**
   * A term of 0 or less gives the expired text, 1 the one-day text, 2 to 7 the formatted days-left
   * text, and more than 7 an empty string, which stops showExpiredNotification from posting.
   */
  private String getExpiryMessage(Context context) {
    String sNotification = "";

    int msgType = 0;
    int licenseTerm = licenseInfo.getLicenseTerm();
    if (licenseTerm <= 0) {
      msgType = 1;
    }
    else if (licenseTerm <= 1) {
      msgType = 2;
    }
    else if (licenseTerm <= 7) {
      msgType = 3;
    }

    if (msgType != 0) {
      switch (msgType) {
      case 1:
        sNotification = context.getString(R.string.str_main_screen_license_expired_text);
        break;
      case 2:
        sNotification = context.getString(R.string.str_license_day_left_info);
        break;
      case 3:
        String fm = context.getString(R.string.str_license_days_left_info);
        // Falls back to a built-in English format when the resource lookup yields null.
        sNotification = fm != null ? 
          String.format(fm, new Object[] { Integer.valueOf(getDaysLeft()) }) : 
          String.format("There are less than %d days before license expire date", new Object[] { Integer.valueOf(getDaysLeft()) });
      }
    }

    return sNotification;
  }

  /**
   * Starts from the license term and compares it with the whole days from now to getStartTime(),
   * rounded up; a start time already past gives 0. Otherwise, for example, 129,600,000 ms ahead is
   * 1 day plus a remainder, so 2 days. The result is the smaller of that and the term when the
   * expiration time has passed, and the larger when it is still ahead.
   */
  private int getDaysLeft() {
    int ldl = licenseInfo.getLicenseTerm();

    GregorianCalendar now = new GregorianCalendar();
    GregorianCalendar installDate = new GregorianCalendar();
    GregorianCalendar expireDate = new GregorianCalendar();
    installDate.setTimeInMillis(licenseInfo.getStartTime());
    expireDate.setTimeInMillis(licenseInfo.getExpirationTime());

    if (installDate.getTimeInMillis() < now.getTimeInMillis())
    {
      ldl = 0;
    }
    else {
      long diff = installDate.getTimeInMillis() - now.getTimeInMillis();
      int hoursLeft = (int)(diff % 86400000L);
      int daysLeft = (int)(diff / 86400000L);
      if (hoursLeft != 0)
        daysLeft++;
      if (expireDate.getTimeInMillis() <= now.getTimeInMillis())
      {
        ldl = daysLeft >= ldl ? ldl : daysLeft;
      }
      else if (expireDate.getTimeInMillis() > now.getTimeInMillis()) {
        ldl = daysLeft <= ldl ? ldl : daysLeft;
      }
    }
    return ldl;
  }

  @Override
  public final void refreshFromServer(Handler callback)
  {
    LicenseSettings settings = (LicenseSettings)SettingsRegistry.getInstance().getSettings(12);
    ActivationTaskBase task = null;
    // Only last installed type 2 has a server refresh task; for other types nothing is queued and
    // the callback is not installed.
    switch (settings.getLastInstalledLicense()) {
    case 2:
      task = new LicenseRefreshTask(null, this);
      break;
    }

    if (task != null)
      runTask(task, callback);
  }

  private void wakeWaiters()
  {
    // notify wakes at most one thread waiting on notifyLock; if none is waiting, the signal is
    // lost.
    synchronized (notifyLock) {
      notifyLock.notify();
    }
  }

  @Override
  public final void activateWithCode(String activationCode, String tag, Handler callback)
  {
    // The handler is not installed here; ApplyKeyTask assigns it when it executes, replacing any
    // current handler.
    LegacyUpdateTask task = new LegacyUpdateTask(new ApplyKeyTask(this, callback, activationCode, tag));
    settings.startTask(3, task, 1, null);
  }

  /**
   * Like sendMessage but without text, with the second value travelling as error_key.
   */
  private void sendState(int eventType, int numSteps)
  {
    synchronized (handlerLock) {
      if (callbackHandler != null) {
        Message message = new Message();
        message.what = eventType;
        Bundle data = new Bundle();
        data.putInt("error_key", numSteps);
        message.setData(data);
        callbackHandler.sendMessage(message);
      }
    }
  }

  @Override
  public final void requestUpdate(Handler callback, Context context)
  {
    // Purchase-flow tasks go onto the queue under id 7, and the handler is installed only if none
    // is set.
    setCallback(callback);
    PurchaseCheckTask internal = new PurchaseCheckTask(this, context);
    LegacyUpdateTask task = new LegacyUpdateTask(internal);
    settings.startTask(7, task, 1, null);
  }

  @Override
  public final void requestUpdateWithUi(Handler callback, Context context, Activity activity)
  {
    setCallback(callback);
    // Same flow, with a RestoreTask that also receives the activity.
    RestoreTask internal = new RestoreTask(this, context, activity);
    LegacyUpdateTask task = new LegacyUpdateTask(internal);
    settings.startTask(7, task, 1, null);
  }

  @Override
  public final void requestRenew(Handler callback, Context context)
  {
    setCallback(callback);
    // Same flow, with a LicenseCheckHandler.
    LicenseCheckHandler internal = new LicenseCheckHandler(this, context);
    LegacyUpdateTask task = new LegacyUpdateTask(internal);
    settings.startTask(7, task, 1, null);
  }

  @Override
  public final void onStarted()
  {
    // State callbacks map to message types: started 7, enabled change 9 with 0, error 9 with 1,
    // finished 12, paused 10, progress change 13 with 3, and step change 11 with the step. Those
    // that end an operation release the handler.
    sendState(7, 0);
  }

  @Override
  public final void onEnabledChanged(boolean state)
  {
    sendState(9, 0);
    clearCallback();
  }

  @Override
  public final void onErrorCode(int code)
  {
    sendState(9, 1);
    clearCallback();
  }

  @Override
  public final void onFinished()
  {
    sendState(12, 0);
  }

  @Override
  public final void onCancelled()
  {
    // Cancel and resume both finish through applyAndNotify, reporting as message 13 and 11
    // respectively.
    applyAndNotify(13);
  }

  private void applyAndNotify(int eventCode)
  {
    LicenseSettings settings = SettingsRegistry.getPurchaseSettings();
    // Records last installed type 4 and the current time as the store install date before
    // refreshing.
    settings.setLastInstalledLicense(4);
    settings.setPlayInstallDate(new Date().getTime());
    settings.save();

    synchronized (infoLock) {
      // Whether the outgoing license was type 3 is read before onResult replaces licenseInfo.
      settings.setLastTypeWasTrial(licenseInfo.getLicenseType() == 3);
      licenseInfo.refresh();
    }

    // A successful result carrying a new ServerLicenseState goes through onResult, so licenseInfo,
    // settings and observers update and the handler gets eventCode as the message type.
    onResult(eventCode, new ActivationResult(true, 0, null, new ServerLicenseState(context)));
    clearCallback();
  }

  @Override
  public final void onProgressChanged(int port)
  {
    sendState(13, 3);
    clearCallback();
  }

  @Override
  public final void onPaused()
  {
    sendState(10, 0);
  }

  @Override
  public final void onResumed()
  {
    applyAndNotify(11);
  }

  @Override
  public final void onStepChanged(int step)
  {
    sendState(11, step);
    clearCallback();
  }

  private void setCallback(Handler callback) {
    synchronized (handlerLock) {
      // The first caller wins: a non-null handler is kept until clearCallback or a result releases
      // it.
      if ((callbackHandler == null) && 
        (callback != null))
        callbackHandler = callback;
    }
  }

  private void clearCallback()
  {
    synchronized (handlerLock) {
      callbackHandler = null;
    }
  }
  
  @Override
  public final void addObserver(final LicenseObserver listener) {
      // Gets no immediate callback and no id; these observers are notified only when
      // updateLicenseState runs with at least one id-registered receiver.
      final WeakReference reference = new WeakReference<LicenseObserver>(listener);
      final Object receiversLock = this.receiversLock;
      synchronized (receiversLock) {
          this.listeners.add(reference);
      }
  }
}
