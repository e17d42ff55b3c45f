/*
 * Keeps a set of IPM content references and a time-ordered queue of show and hide events for their
 * news items, and turns those events into messages in the message manager. References arrive
 * through updateReferences or are restored by loadQueue from the ContentIndex store. Each news
 * item is checked against the current license and then either queued as pairs of show and hide
 * events or shown at once. getNextNewsDate reports when the earliest event is due, and
 * processFirstPending applies it. The references map and pendingStates are only touched under
 * lock, because MessageRemovedListener and license callbacks change them too, and the
 * ProgressListener is notified after the lock is released.
 */
package unnamed;

import com.dorrarex.componenets.ipm.xml.ApplicationStatusEnum;
import com.dorrarex.componenets.ipm.xml.DateTimeRangeType;
import com.dorrarex.componenets.ipm.xml.GooglePlaySettingsType;
import com.dorrarex.componenets.ipm.xml.LicenseExpirationType;
import com.dorrarex.componenets.ipm.xml.LicenseStatusEnum;
import com.dorrarex.componenets.ipm.xml.LicenseTypeEnum;
import com.dorrarex.componenets.ipm.xml.NewsType;
import com.dorrarex.componenets.ipm.xml.NumericRangeType;
import com.dorrarex.componenets.ipm.xml.ScheduleType;
import com.dorrarex.componenets.ipm.xml.WebSurveySettingsType;
import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmMessageManager;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.IpmMessageState;
import com.evvania.kmsshared.KMSLog;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class IpmNewsQueue implements LicenseObserver
{

    /**
     * Held references keyed by id; a reference whose message is shown carries that message id, and
     * -1 means none is shown.
     */
    final Map references;
    /**
     * Pending events keyed by due time, so the first key is the earliest; each value says whether
     * to show or hide the news with the given id, and putState keeps the keys unique.
     */
    final SortedMap pendingStates;
    /**
     * Guards references and pendingStates, both here and in MessageRemovedListener.
     */
    final Object lock;
    /**
     * Registered with the message manager in the constructor, so a removed message also drops its
     * queued event.
     */
    private TimestampListener listener;
    /**
     * Saved copy of the references and the queue; loadQueue reads it back, and later changes are
     * written to it.
     */
    ContentIndex store;
    private IpmMessageManager messageManager;
    /**
     * Receives onProgress with callbackId while events remain queued, and onFailure when the queue
     * is empty.
     */
    private ProgressListener callback;
    private final int callbackId;
    private LicenseEventSource licenseSource;
    /**
     * Receives the analytics, web survey and purchase product settings carried by non-news
     * references.
     */
    private StatusCallback settingsHandler;

    public IpmNewsQueue(ProgressListener progressListener, int callbackId, IpmMessageManager ipmMessageManager, ContentIndex contentIndex, LicenseEventSource licenseStatusManager, StatusCallback handler)
    {
        references = new HashMap();
        pendingStates = new TreeMap();
        lock = new Object();
        listener = new MessageRemovedListener(this);
        store = contentIndex;
        messageManager = ipmMessageManager;
        callback = progressListener;
        this.callbackId = callbackId;
        licenseSource = licenseStatusManager;
        settingsHandler = handler;
        // Registration comes last, so a callback that arrives at once finds every field already
        // set.
        messageManager.addListener(listener);
        licenseSource.addObserver(this);
    }

    /**
     * Restores state from the store only while nothing is held, so references already set by
     * updateReferences are not overwritten.
     */
    final void loadQueue()
    {
        // Stays null when nothing was restored, in which case no notice is sent.
        Boolean notifyQueue = null;
        synchronized (lock)
        {
        if (references.isEmpty())
        {
            Collection customReferences = store.getCollection();
            if (customReferences != null)
            {
                ContentReference reference;
                // The for-update clause puts each reference into the map after the body has
                // re-added it to the store.
                for (Iterator iterator = customReferences.iterator(); iterator.hasNext(); references.put(reference.getId(), reference))
                {
                    reference = (ContentReference) iterator.next();
                    store.addReference(reference);
                }

                // The saved queue replaces the current one as it is, without rescheduling against
                // the current license.
                pendingStates.clear();
                SortedMap sortedMap = store.getMap();
                if (sortedMap != null)
                {
                    pendingStates.putAll(sortedMap);
                }
                notifyQueue = !pendingStates.isEmpty();
            }
        }
        }
        if (notifyQueue != null)
        {
            notifyQueueChanged(notifyQueue);
        }
    }

    /**
     * Replaces the held references with the given array: dropped ones are torn down, new ones are
     * scheduled or applied, and then state is saved and the listener notified.
     */
    final void updateReferences(ContentReference contentReferences[])
    {
        // An empty array is accepted and drops every held reference; only null is refused.
        if (contentReferences == null)
        {
            throw new RuntimeException("Expect not null value");
        }
        boolean notifyQueue;
        synchronized (lock)
        {
            syncReferences(contentReferences);
            store.addAll(references.values());
            store.setMap(pendingStates);
            notifyQueue = !pendingStates.isEmpty();
        }
        notifyQueueChanged(notifyQueue);
    }

    /**
     * Checks the schedule against license status, then license type, then application statuses. A
     * matching exclude list, or an include list with no match, returns without queuing anything.
     * Otherwise the method queues events from expiration-based day ranges and fixed date ranges,
     * and shows the news at once if nothing was queued.
     */
    private void scheduleNews(ContentReference reference, SortedMap map)
    {
        // Only two statuses are compared here: BLOCKED when the entitlement is blocked, and VALID
        // otherwise.
        LicenseStatus status = licenseSource.getLicenseStatus();
        LicenseStatusEnum licenseStatusEnum;
        if (status.getEntitlement().isBlocked())
        {
            licenseStatusEnum = LicenseStatusEnum.BLOCKED;
        } else
        {
            licenseStatusEnum = LicenseStatusEnum.VALID;
        }
        boolean skipMessage = false;
        ScheduleType schedule = reference.getNews().getSchedule();
        // Reaching the end of the list breaks out of the labeled block with skipMessage still
        // false; leaving the do-while means a listed status equalled the current one.
        label0:
        {
            if (schedule.getExcludeLicenseStatusList() != null)
            {
                List licenseStatus = schedule.getExcludeLicenseStatusList().getLicenseStatus();
                if (licenseStatus != null)
                {
                    Iterator iterator = licenseStatus.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break label0;
                        }
                    } while ((LicenseStatusEnum) iterator.next() != licenseStatusEnum);
                    skipMessage = true;
                }
            }
        }
        if (skipMessage)
        {
            KMSLog.info("IPM", "License status is excluded. No news in the queue.");
            return;
        }
        // An include list that is present but empty matches nothing, so the news is dropped.
        if (schedule.getIncludeLicenseStatusList() != null)
        {
            List licenseStatus = schedule.getIncludeLicenseStatusList().getLicenseStatus();
            if (licenseStatus != null)
            {
                boolean statusFound = false;
                Iterator iterator = licenseStatus.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    if ((LicenseStatusEnum) iterator.next() == licenseStatusEnum)
                    {
                        statusFound = true;
                        break;
                    }
                } while (true);
                if (!statusFound)
                {
                    KMSLog.info("IPM", (new StringBuilder()).append("License status is not included. License is ").append(licenseStatusEnum.toString()).toString());
                    return;
                }
            }
        }
        // LicenseStateMapper turns the numeric license type into the schedule's enum before the
        // lists are compared.
        LicenseTypeEnum licenseTypeEnum = LicenseStateMapper.licenseTypeOf(status.getLicenseType());
        label2:
        {
            if (schedule.getExcludeLicenseTypeList() != null)
            {
                List licenseType = schedule.getExcludeLicenseTypeList().getLicenseType();
                if (licenseType != null)
                {
                    Iterator iterator = licenseType.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break label2;
                        }
                    } while ((LicenseTypeEnum) iterator.next() != licenseTypeEnum);
                    skipMessage = true;
                }
            }
        }
        if (skipMessage)
        {
            KMSLog.info("IPM", "License type is excluded. No news in the queue.");
            return;
        }
        if (schedule.getIncludeLicenseTypeList() != null)
        {
            List licenseType = schedule.getIncludeLicenseTypeList().getLicenseType();
            if (licenseType != null)
            {
                boolean typeFound = false;
                Iterator iterator = licenseType.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    if ((LicenseTypeEnum) iterator.next() == licenseTypeEnum)
                    {
                        typeFound = true;
                        KMSLog.info("IPM", (new StringBuilder()).append("App license is included.").toString());
                        break;
                    }
                } while (true);
                if (!typeFound)
                {
                    KMSLog.info("IPM", (new StringBuilder()).append("License type is not included. License type is ").append(licenseTypeEnum.toString()).toString());
                    return;
                }
            }
        }
        // Several application statuses can hold at once, so exclusion applies if any listed one is
        // in the set, and inclusion needs at least one.
        Set appStatuses = collectAppStatuses(status);
        label4:
        {
            if (schedule.getExcludeApplicationStatusList() != null)
            {
                List applicationStatus = schedule.getExcludeApplicationStatusList().getApplicationStatus();
                if (applicationStatus != null)
                {
                    Iterator iterator = applicationStatus.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break label4;
                        }
                    } while (!appStatuses.contains((ApplicationStatusEnum) iterator.next()));
                    skipMessage = true;
                }
            }
        }
        if (skipMessage)
        {
            KMSLog.info("IPM", (new StringBuilder()).append("App license status is excluded. No news in the queue.").toString());
            return;
        }
        if (schedule.getIncludeApplicationStatusList() != null)
        {
            List applicationStatus = schedule.getIncludeApplicationStatusList().getApplicationStatus();
            if (applicationStatus != null)
            {
                boolean statusFound = false;
                Iterator iterator = applicationStatus.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    if (appStatuses.contains((ApplicationStatusEnum) iterator.next()))
                    {
                        statusFound = true;
                        KMSLog.info("IPM", (new StringBuilder()).append("App license status is included").toString());
                        break;
                    }
                } while (true);
                if (!statusFound)
                {
                    KMSLog.info("IPM", (new StringBuilder()).append("App license status is not included. License is ").append(licenseStatusEnum.toString()).toString());
                    return;
                }
            }
        }
        // Subscription entitlements use the licenseSubscription ranges, and other entitlements use
        // licenseExpiration; both count days from getStartTime, forward when expired and backward
        // otherwise.
        boolean scheduled = false;
        if (status.getEntitlement().isSubscription())
        {
            if (schedule.getLicenseSubscription() != null)
            {
                if (status.isExpired())
                {
                    boolean afterScheduled;
                    long expirationTime = status.getStartTime();
                    List daysAfterExpiration = schedule.getLicenseSubscription().getDaysAfterExpiration();
                    afterScheduled = false | scheduleRanges(reference.getId(), expirationTime, 1, daysAfterExpiration, map);
                    scheduled = afterScheduled;
                } else
                {
                    boolean beforeScheduled;
                    long expirationTime = status.getStartTime();
                    List daysToExpiration = schedule.getLicenseSubscription().getDaysToExpiration();
                    beforeScheduled = false | scheduleRanges(reference.getId(), expirationTime, -1, daysToExpiration, map);
                    scheduled = beforeScheduled;
                }
            }
        } else
        {
            LicenseExpirationType licenseExpiration = schedule.getLicenseExpiration();
            if (licenseExpiration != null)
            {
                if (status.isExpired())
                {
                    scheduled |= scheduleRanges(reference.getId(), status.getStartTime(), 1, licenseExpiration.getDaysAfterExpiration(), map);
                } else
                {
                    scheduled |= scheduleRanges(reference.getId(), status.getStartTime(), -1, licenseExpiration.getDaysToExpiration(), map);
                    // Activation ranges count forward from getExpirationTime rather than from
                    // getStartTime.
                    if (schedule.getLicenseExpiration().getDaysAfterActivation() != null)
                    {
                        scheduled |= scheduleRanges(reference.getId(), status.getExpirationTime(), 1, licenseExpiration.getDaysAfterActivation(), map);
                    }
                }
            }
        }
        // A fixed range is queued only if its end is still ahead; its start may already have
        // passed, which makes the show event due at once.
        if (schedule.getDateTimeRangeList() != null)
        {
            List dateTimeRanges = schedule.getDateTimeRangeList().getDateTimeRange();
            if (dateTimeRanges != null)
            {
                Date current = new Date();
                Iterator iterator = dateTimeRanges.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    DateTimeRangeType range = (DateTimeRangeType) iterator.next();
                    Date newsToDate = range.getTo().toGregorianCalendar().getTime();
                    if (newsToDate.after(current))
                    {
                        putState(map, range.getFrom().toGregorianCalendar().getTime(), new IpmMessageState(true, reference.getId()));
                        putState(map, newsToDate, new IpmMessageState(false, reference.getId()));
                        scheduled = true;
                    }
                } while (true);
            }
        }
        // If no event was queued, including when every window has already ended, the news is shown
        // now instead.
        if (!scheduled)
        {
            showNews(reference);
        }
    }

    /**
     * Example: an expired non-subscription license of type 3 gives LICENSE_EXPIRED and
     * LICENSE_IS_TRIAL; a blocked subscription with status code 1 gives LICENSE_BLOCKED and
     * SUBSCRIPTION_SUSPENDED.
     */
    private static Set collectAppStatuses(LicenseStatus status)
    {
        Set appStatuses = new HashSet();
        if (status.isExpired())
        {
            appStatuses.add(ApplicationStatusEnum.LICENSE_EXPIRED);
        }
        if (status.getEntitlement().isBlocked())
        {
            appStatuses.add(ApplicationStatusEnum.LICENSE_BLOCKED);
        }
        if (status.getEntitlement().isSubscription())
        {
            if (status.getEntitlement().getStatusCode() == 1)
            {
                appStatuses.add(ApplicationStatusEnum.SUBSCRIPTION_SUSPENDED);
            }
            if (status.getLicenseType() == 7)
            {
                appStatuses.add(ApplicationStatusEnum.LICENSE_LIMITED);
            }
        } else if (status.getLicenseType() == 3)
        {
            appStatuses.add(ApplicationStatusEnum.LICENSE_IS_TRIAL);
        }
        return appStatuses;
    }

    /**
     * Events due at the same time all stay queued: each one taken is put a millisecond later.
     */
    private static void putState(SortedMap map, Date date, IpmMessageState state)
    {
        while (map.containsKey(date))
        {
            date = new Date(date.getTime() + 1);
        }
        map.put(date, state);
    }

    /**
     * For each range, moves the base time by the from and to day counts in the direction of sign,
     * and queues a show at the from point and a hide at the to point, but only while the to point
     * is still ahead. Example: sign -1, from 10, to 3, base day D gives a show at D-10 and a hide
     * at D-3. Returns true if any range was queued.
     */
    private static boolean scheduleRanges(String id, long time, int sign, List ranges, SortedMap map)
    {
        boolean scheduled = false;
        if (ranges != null)
        {
            Date licenseDate = new Date(time);
            boolean scheduledSoFar = false;
            NumericRangeType range;
            boolean scheduledNow;
            // scheduled takes the last scheduledNow, which carries scheduledSoFar forward, so one
            // queued range keeps the result true.
            for (Iterator iterator = ranges.iterator(); iterator.hasNext(); scheduled = scheduledNow)
            {
                range = (NumericRangeType) iterator.next();
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(licenseDate);
                // Adding to DAY_OF_MONTH rolls into neighbouring months, so day counts that cross
                // a month end still work.
                calendar.add(Calendar.DAY_OF_MONTH, sign * range.getTo().intValue());
                if (calendar.after(new GregorianCalendar()))
                {
                    Date finishScheduled = calendar.getTime();
                    // The hide event is put first; when from equals to, the show event falls on
                    // the same instant, putState moves it one millisecond later, and the news
                    // stays shown.
                    putState(map, finishScheduled, new IpmMessageState(false, id));
                    KMSLog.info("IPM", (new StringBuilder()).append("scheduled finish date: ").append(finishScheduled).toString());
                    // A new calendar is needed because the first one has already been moved by the
                    // to offset.
                    calendar = new GregorianCalendar();
                    calendar.setTime(licenseDate);
                    calendar.add(Calendar.DAY_OF_MONTH, sign * range.getFrom().intValue());
                    Date startScheduled = calendar.getTime();
                    putState(map, startScheduled, new IpmMessageState(true, id));
                    KMSLog.info("IPM", (new StringBuilder()).append("scheduled start date: ").append(startScheduled).toString());
                    scheduledNow = true;
                } else
                {
                    scheduledNow = scheduledSoFar;
                }
                scheduledSoFar = scheduledNow;
            }

        }
        return scheduled;
    }

    /**
     * Drops held references that are absent from newRefs and adds those whose id is not yet held;
     * references present in both keep their held instance and are not rescheduled.
     */
    private void syncReferences(ContentReference newRefs[])
    {
        // Arrays.asList writes through to the array, so list.set below also changes the caller's
        // array.
        List list = Arrays.asList(newRefs);
        for (Iterator iter = references.entrySet().iterator(); iter.hasNext();)
        {
            ContentReference reference = (ContentReference)((java.util.Map.Entry) iter.next()).getValue();
            // This pass matches with ContentReference equals, while the add pass below matches by
            // id.
            int index = list.indexOf(reference);
            if (index == -1)
            {
                // A dropped reference loses its shown message, its content files and all of its
                // queued events.
                iter.remove();
                if (reference.getMessageId() != -1L)
                {
                    messageManager.removeMessage(reference.getMessageId());
                }
                FileCleaner.delete(reference.getContentPath());
                for (Iterator iter2 = pendingStates.entrySet().iterator(); iter2.hasNext();)
                {
                    java.util.Map.Entry stateEntry = (java.util.Map.Entry)iter2.next();
                    if (reference.getId().equals(((IpmMessageState) stateEntry.getValue()).getNewsId()))
                    {
                        iter2.remove();
                    }
                }

            }
            else
            {
                // Puts the held instance, which carries the message id and content path, in place
                // of the equal incoming one.
                list.set(index, reference);
            }
        }

        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ContentReference contentRef = (ContentReference)iterator.next();
            if (!references.containsKey(contentRef.getId()))
            {
                references.put(contentRef.getId(), contentRef);
                store.addReference(contentRef);
                // News references keep their content files for showNews; continue skips the
                // deletion below.
                if (contentRef.getNews() != null)
                {
                    scheduleNews(contentRef, pendingStates);
                    continue;
                }
                // Only the first non-null settings block is applied, and it is cleared afterwards,
                // so the saved reference no longer carries it.
                if (contentRef.getGaSettings() != null)
                {
                    settingsHandler.onChanged(contentRef.getGaSettings().isSendApplicationStatistics());
                    contentRef.setGaSettings(null);
                } else
                if (contentRef.getWebSurveySettings() != null)
                {
                    WebSurveySettingsType settings = contentRef.getWebSurveySettings();
                    settingsHandler.onChangedWithReason(settings.isPerformAfterPurchaseSurvey(), settings.getSurveyUrl());
                    contentRef.setWebSurveySettings(null);
                } else
                if (contentRef.getGpSettings() != null)
                {
                    GooglePlaySettingsType settings = contentRef.getGpSettings();
                    settingsHandler.onResult(settings.getBuyGooglePlayProductId(), settings.getRenewGooglePlayProductId());
                    contentRef.setGpSettings(null);
                }
                // Non-news content is not kept: its files are deleted and the path is set to null.
                FileCleaner.delete(contentRef.getContentPath());
                contentRef.setContentPath(null);
            }
        } while (true);
    }

    /**
     * Returns null when no references are held or nothing is queued. A date already past becomes one minute from now so
     * the caller does not schedule in the past.
     */
    final Date getNextNewsDate()
    {
        Date nextDate;
        synchronized (lock)
        {
            if (!references.isEmpty() && !pendingStates.isEmpty())
            {
                // The first key of the sorted queue is the earliest event.
                nextDate = (Date)pendingStates.keySet().iterator().next();
                KMSLog.debug("IPM", (new StringBuilder()).append("Date is ").append(nextDate.toString()).toString());
                Calendar c = new GregorianCalendar();
                KMSLog.debug("IPM", (new StringBuilder()).append("Now is ").append(c.getTime().toString()).toString());
                // Example: if the earliest event was five minutes ago, the result is now plus one
                // minute.
                if (c.getTime().after(nextDate))
                {
                    c.add(Calendar.MINUTE, 1);
                    nextDate = c.getTime();
                }
            } else
            {
                nextDate = null;
            }
        }
        return nextDate;
    }

    /**
     * Callers run this after releasing lock; onFailure here only signals that the queue is empty.
     */
    void notifyQueueChanged(boolean hasPending)
    {
        if (hasPending)
        {
            callback.onProgress(callbackId);
        } else
        {
            callback.onFailure(callbackId);
        }
    }

    /**
     * Applies and removes the earliest event without comparing its time with now, so applying it
     * only when due is left to the caller. The queue and references are saved even when nothing
     * was queued.
     */
    final void processFirstPending()
    {
        ContentReference reference;
        synchronized (lock)
        {
            java.util.Iterator iter = pendingStates.entrySet().iterator();
            if (iter.hasNext())
            {
                java.util.Map.Entry stateEntry = (java.util.Map.Entry)iter.next();
                // The lookup expects every queued id to have a held reference; syncReferences
                // drops the queued events of any reference it drops.
                reference = (ContentReference)references.get(((IpmMessageState) stateEntry.getValue()).getNewsId());
                if (((IpmMessageState) stateEntry.getValue()).isDeactivateNews())
                {
                    // A hide event for a news item that was never shown changes nothing.
                    if (reference.getMessageId() != -1L)
                    {
                        messageManager.removeMessage(reference.getMessageId());
                        reference.setMessageId(-1L);
                    }
                } else
                {
                    showNews(reference);
                }
                iter.remove();
            }
            store.setMap(pendingStates);
            store.addAll(references.values());
        }
    }

    /**
     * Does nothing when the reference already has a message, so repeated show events never
     * duplicate it.
     */
    private void showNews(ContentReference reference)
    {
        if (reference.getMessageId() == -1L)
        {
            NewsType news = reference.getNews();
            IpmMessageSeverityEnum severity;
            String pathToContent;
            File file;
            // ALARM maps to high, WARNING to medium, and INFORMATION or anything else to low.
            switch (news.getSeverity())
            {
                case ALARM:
                    severity = IpmMessageSeverityEnum.SeverityHigh;
                    break;

                case INFORMATION:
                    severity = IpmMessageSeverityEnum.SeverityLow;
                    break;

                case WARNING:
                    severity = IpmMessageSeverityEnum.SeverityMedium;
                    break;

                default:
                    severity = IpmMessageSeverityEnum.SeverityLow;
                    KMSLog.warning("IPM", "Unexpected severity got from IPM. Changed severity to low.");
                    break;
            }
            if (!StringUtils.isBlank(news.getContentUri()))
            {
                // Drops everything before the first slash but keeps the slash, so "pkg/index.html"
                // becomes "/index.html" under the content path; a URI without a slash is used
                // whole.
                int index = news.getContentUri().indexOf('/');
                pathToContent = index == -1 ? news.getContentUri() : news.getContentUri().substring(index);
                file = new File(reference.getContentPath(), pathToContent);
                // With a blank URI or a missing file, no message is added and the id stays -1, so
                // a later show event tries again.
                if (file.exists())
                {
                    // The returned message id is stored so that later hide events and removals can
                    // find the message.
                    reference.setMessageId(messageManager.addMessage(severity, news.getTitle(), news.getAnnouncement(), (new StringBuilder()).append("file:///").append(file.getAbsolutePath()).toString(), IpmMessageManager.MessageContentEnum.ContentUrl, news.isIgnoreDisableShowSetting()));
                }
            }
        }
    }

    /**
     * Rebuilds the queue under the new license: every shown message is removed, and every news
     * reference is checked and scheduled again, which may show some of them at once.
     */
    @Override
    public final void onLicenseChanged(LicenseData data)
    {
        KMSLog.debug("IPM", (new StringBuilder()).append("updateState was called").toString());
        boolean notifyQueue;
        synchronized (lock)
        {
            // The old events were computed from the previous license, so all of them are discarded
            // rather than merged.
            pendingStates.clear();
            Iterator iterator = references.values().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ContentReference reference = (ContentReference)iterator.next();
                if (reference.getMessageId() != -1L)
                {
                    messageManager.removeMessage(reference.getMessageId());
                    reference.setMessageId(-1L);
                }
                if (reference.getNews() != null)
                {
                    scheduleNews(reference, pendingStates);
                }
            } while (true);
            store.addAll(references.values());
            store.setMap(pendingStates);
            notifyQueue = !pendingStates.isEmpty();
        }
        notifyQueueChanged(notifyQueue);
    }


}
