package unnamed;

import android.os.Build;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.kmsshared.DefaultActionHandler;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;

/**
 * Handles remote command SMS messages. A prefix is matched case-insensitively after trimming, and
 * the first match in the chain wins.
 */
public final class SmsCommandHandler implements CellEventListener {
    
    private String smsBody;

    @Override
    public final boolean handleEvent(CellPhoneEvent event) {
        if(!(event instanceof SMSEvent)) {
            return false;
        }

        SMSEvent smsEvent = (SMSEvent) event;
        smsBody = smsEvent.mSMSBody;

        GA.SmsType smsType = null;
        boolean isFeatureHandled = true;
        // Event type 0 runs the command. Type 1 only blocks messages that carry a command prefix.
        if (smsEvent.mEventType == 0) {
            if(startsWithCommand("wipe:")) {
                smsType = GA.SmsType.DataWipe;
                ((KMSApplication) KMSApplication.appContext).handleWipeCommand(smsBody.substring("wipe:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("clean:")) {
                smsType = GA.SmsType.DataWipe;
                ((KMSApplication) KMSApplication.appContext).handleWipeCommand(smsBody.substring("clean:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("fullreset:")) {
                smsType = GA.SmsType.FullReset;
                ((KMSApplication) KMSApplication.appContext).handleFullResetCommand(smsBody.substring("fullreset:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("full reset:")) {
                smsType = GA.SmsType.FullReset;
                ((KMSApplication) KMSApplication.appContext).handleFullResetCommand(smsBody.substring("full reset:".length()).trim(), event.mPhoneNumber);
            }else if(startsWithCommand("block:")) {
                smsType = GA.SmsType.DeviceLock;
                ((KMSApplication) KMSApplication.appContext).handleLockCommand(smsBody.substring("block:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("lock:")) {
                smsType = GA.SmsType.DeviceLock;
                ((KMSApplication) KMSApplication.appContext).handleLockCommand(smsBody.substring("lock:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("find:")) {
                smsType = GA.SmsType.Locate;
                ((KMSApplication) KMSApplication.appContext).handleLocateCommand(smsBody.substring("find:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("locate:")) {
                smsType = GA.SmsType.Locate;
                ((KMSApplication) KMSApplication.appContext).handleLocateCommand(smsBody.substring("locate:".length()).trim(), event.mPhoneNumber);
            } else if(startsWithCommand("hide:")) {
                smsType = GA.SmsType.PrivacyProtection;
                ((KMSApplication) KMSApplication.appContext).handleHideCommand(smsBody.substring("hide:".length()).trim(), event.mPhoneNumber);
            }else if(startsWithCommand("alarm:")) {
                smsType = GA.SmsType.Alarm;
                ((KMSApplication) KMSApplication.appContext).handleAlarmCommand(smsBody.substring("alarm:".length()).trim(), event.mPhoneNumber);
            } else {
                isFeatureHandled = false;
            }
            if(isFeatureHandled) {
                // The block call is skipped on API level 3 and below.
                if(Build.VERSION.SDK_INT > 3) {
                    ((SMSEvent)event).block(false);
                }
            }
        } else if(smsEvent.mEventType == 1 && hasBlockingCommand()) {
            isFeatureHandled = true;
            event.block(true);
        } else {
            isFeatureHandled = false;
        }
        if(smsType != null) {
            DefaultActionHandler.trackSmsReceived(smsType);
        }
        return isFeatureHandled;
    }

    private boolean hasBlockingCommand() {
        return startsWithCommand("hide:")
            || startsWithCommand("wipe:")
            || startsWithCommand("clean:")
            || startsWithCommand("block:")
            || startsWithCommand("lock:")
            || startsWithCommand("find:")
            || startsWithCommand("locate:")
            || startsWithCommand("fullreset:")
            || startsWithCommand("full reset:")
            || startsWithCommand("alarm:");
    }

    private boolean startsWithCommand(String cmd) {
        // smsBody is trimmed in place, so the substring offsets above apply to the trimmed text.
        smsBody = smsBody.trim();
        // A body shorter than the command never matches, which avoids a substring exception.
        return smsBody.length() >= cmd.length() && smsBody.substring(0, cmd.length()).compareToIgnoreCase(cmd) == 0;
    }
    
    @Override
    public final int getPriority() {
        return 4;
    }
}
