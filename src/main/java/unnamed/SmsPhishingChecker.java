/*
 * Cell event listener that scans incoming SMS bodies for links and, when the URL checker puts a
 * link in the phishing or malware category, opens a screen asking the user and files a report. It
 * acts only on unblocked, unhandled, non-missed SMS events while the scan setting is on and
 * license feature 39 is available. A last-check time kept in server settings holds the newest SMS
 * date already seen; scanning starts after a type-0 event newer than that time, and from then on
 * each newer type-1 event with a nonzero id is checked. Instances come only from create.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.evvania.gui.antiphishing.SmsAskUserActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.reports.Reports;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

public class SmsPhishingChecker implements CellEventListener {
    private final Context context;
    /**
     * Set by the first new type-0 event and never cleared, so type-1 events before it are not
     * scanned.
     */
    private boolean scanStarted;
    private final UrlExtractor urlExtractor = new UrlExtractor();
    private final UrlChecker urlChecker = new UrlChecker();

    private SmsPhishingChecker(Context context) {
        this.context = context;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean handleEvent(CellPhoneEvent cellPhoneEvent) {
        // Events that are already blocked or handled count as handled
        boolean isEventHandled = true;

        // Blocked or already handled events return true without any scan.
        if (!cellPhoneEvent.isBlocked() && !cellPhoneEvent.isHandled()) {
            // Any other event that fails these checks returns false.
            if (cellPhoneEvent instanceof SMSEvent && isScanEnabled() && !cellPhoneEvent.mMissedEvent
                    && KMSApplication.getInstance().getLicenseSettings()
                    .getLicenseStatus().isFeatureAvailable(39)) {
                SMSEvent event = (SMSEvent) cellPhoneEvent;

                // This branch only records the event date and starts scanning; the body of this
                // event is not checked.
                if (!scanStarted
                        && event.mEventType == 0
                        && event.mDate > getLastCheckTime()) {
                    scanStarted = true;
                    setLastCheckTime(event.mDate);
                } else if (scanStarted
                        && event.getId() != 0
                        && event.mEventType == 1
                        && event.mDate > getLastCheckTime()) {
                    // Trim in case body had leading/trailing whitespace
                    String body = event.getSMSBody().trim();

                    // Each extracted URL is checked on its own, so one message with two bad links
                    // opens the ask screen and adds a report twice.
                    Set<String> urlList = urlExtractor.extract(body);
                    for (String rawUrl : urlList) {
                        try {
                            // A URL that cannot be parsed or checked throws URISyntaxException or
                            // IOException and is skipped; the loop goes on with the next one.
                            UrlParser parser = new UrlParser(rawUrl);
                            List<UrlCategory> categories = UrlCategory.getCategoriesByMask(
                                    urlChecker.checkUrl(
                                            parser.getPath(),
                                            parser.getScheme(),
                                            parser.getPort()
                                    ).mCategories
                            );
                            if (categories.contains(UrlCategory.PHISHING)
                                    || categories.contains(UrlCategory.MALWARE)
                            ) {
                                Intent intent = new Intent(context, SmsAskUserActivity.class);
                                // Starting an activity from a context that is not an Activity
                                // needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(
                                        "com.evvania.useraction.smsevent",
                                        event
                                );
                                context.startActivity(intent);
                                // The report holds the raw URL and PHISHING when that category is
                                // present, otherwise MALWARE.
                                Reports.add(72, new Serializable[]{rawUrl, (categories.contains(UrlCategory.PHISHING)
                                        ? UrlCategory.PHISHING : UrlCategory.MALWARE).toString()});
                                event.setHandled();
                            }
                        } catch (URISyntaxException | IOException ignore) {
                            // URL could not be checked, skip it
                        }
                    }
                    // The time advances after all URLs of the event are processed, bad or not.
                    // Example: stored time 1000, an event dated 1200 is scanned and 1200 is
                    // stored, so a later event dated 1100 is ignored.
                    setLastCheckTime(event.mDate);
                }

                // The event arrived unhandled, so this is true only if a bad link marked it
                // handled above.
                isEventHandled = event.isHandled();
            } else {
                isEventHandled = false;
            }
        }
        return isEventHandled;
    }

    /**
     * Read from server settings on each call; setLastCheckTime saves the settings every time it
     * changes the value.
     */
    private static long getLastCheckTime() {
        return SettingsRegistry.getServerSettings().getLastSmsObservedDate();
    }

    private static void setLastCheckTime(long time) {
        SmsObserverSettings serverSettings = SettingsRegistry.getServerSettings();
        serverSettings.setLastSmsObservedDate(time);
        serverSettings.save();
    }

    private static boolean isScanEnabled() {
        return SettingsRegistry.getServerSettings().getSmsApOn();
    }

    public static CellEventListener create(Context context) {
        return new SmsPhishingChecker(context);
    }
}
