package com.evvania.kmsshared.reports;

import android.util.Log;

import com.norsavia.antivirus.AvObjectScanner;
import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.SafeFileIO;

public class Reports implements Serializable
{
    private static final long serialVersionUID = 0L;

    /**
     * Each filter is a distinct bit, so callers can OR them together. filterEvents tests each bit
     * on its own.
     */
    public static final transient int FILTER_PRIVACY_PROTECTION = 1;
    public static final transient int FILTER_ANTI_THEFT = 2;
    public static final transient int FILTER_ANTI_SPAM = 4;
    public static final transient int FILTER_GENERAL = 8;
    public static final transient int FILTER_AV_AND_UPDATER = 16;
    public static final transient int FILTER_ANTI_PHISHING = 32;
    public static final transient int FILTER_ADMINKIT = 64;
    /**
     * Only the exact value 65535 takes the unfiltered copy path. Any other value, even one with
     * every used bit set, goes through the per-group checks.
     */
    public static final transient int FILTER_ALL = 65535;

    /**
     * It is transient, so it is not part of the serialized state. getInstance fills it from disk
     * on first use.
     */
    private static transient Reports instance;

    /**
     * Every read and write locks this vector; the static methods also lock on the class, and
     * saveToFile locks the instance.
     */
    private Vector mEvents;

    private Reports()
    {
        mEvents = new Vector();
    }

    public static void add(int id)
    {
        // The null array is passed straight through to Event.Info.
        add(id, (Serializable[])null);
    }

    public static void add(int id, int intParam)
    {
        add(id, new Serializable[] { Integer.valueOf(intParam) });
    }

    public static void add(int id, String strParam)
    {
        add(id, new Serializable[] { strParam });
    }

    public static void add(int id, String strParam1, String strParam2)
    {
        add(id, new Serializable[] { strParam1, strParam2 });
    }

    public static void add(int id, int intParam, boolean boolParam)
    {
        add(id, new Serializable[] { Integer.valueOf(intParam), Boolean.valueOf(boolParam) });
    }

    public static void add(int id, Serializable[] params)
    {
        getInstance().addEvent(id, params);
    }

    public static Enumeration getEvents()
    {
        // The enumeration walks a copy, so later adds and removals do not change what it returns.
        return getInstance().enumerateFiltered(FILTER_ALL);
    }

    public static Vector getFilteredEventsInVector(int filter)
    {
        // filterEvents already returns a new vector, and the clone makes another copy. Callers can
        // modify the result without touching the log.
        return (Vector) getInstance().filterEvents(filter).clone();
    }

    public static Enumeration getFilteredEvents(int filter)
    {
        return getInstance().enumerateFiltered(filter);
    }
    public static int getEventsCount(int filter)
    {
        // Counts by building the filtered copy. With several bits set, an event can be counted
        // more than once.
        return getInstance().filterEvents(filter).size();
    }

    public static synchronized void removeAll()
    {
        synchronized (getInstance().mEvents)
        {
            getInstance().mEvents.clear();
            getInstance().saveToFile();
        }
    }

    public static synchronized void removeGroup(int group)
    {
        synchronized (getInstance().mEvents)
        {
            Vector events = getInstance().mEvents;
            // Walks from the end so that removing an element does not shift the ones still to be
            // checked. For example, with group 16, an event with ID 51 is removed while one with
            // ID 61, which is group 4, stays.
            for(int i = events.size() - 1; i >= 0; i--)
                if(getEventGroup(((Event)events.elementAt(i)).getID()) == group)
                    events.removeElementAt(i);

            getInstance().saveToFile();
        }
    }

    private static synchronized Reports getInstance()
    {
        // The first call loads from disk. The class lock keeps two threads from loading separate
        // instances.
        if(instance == null)
            instance = loadFromFile();
        return instance;
    }

    private static Reports loadFromFile()
    {
        // Uses the same directory and file name as saveToFile.
        File dataDir = KMSApplication.appContext.getDir("", 0);
        Reports result = (Reports)SafeFileIO.readObject(new File(dataDir, "reports.dat"));
        // When SafeFileIO returns null, an empty log is used instead.
        if(result == null)
        	return new Reports();

        return result;
    }

    private synchronized void saveToFile()
    {
        File dataDir = KMSApplication.appContext.getDir("", 0);
        // Writes the whole object, with every event, on each call. A failure is only logged, so
        // the list in memory and the file can differ until the next successful save.
        if(!SafeFileIO.writeObject(new File(dataDir, "reports.dat"), this))
            Log.e("KMS", (new StringBuilder()).append("Can't save ").append(getClass().getName()).append(" state").toString());
    }

    private void addEvent(int id, Serializable params[])
    {
        // The third Event.Info argument is fixed at 0 for every event.
        Event.Info event = new Event.Info(id, params, 0);
        synchronized(mEvents)
        {
            // When the list reaches 200 entries, the 50 oldest are dropped, leaving 150. Readers
            // also lock mEvents, so they never see 200 entries.
            mEvents.addElement(event);
            // keep the stored log bounded
            if(mEvents.size() >= 200)
                removeOldestEvents();
            saveToFile();
        }
    }

    private void removeOldestEvents()
    {
        // Index 0 always holds the oldest event because events are only appended. The caller
        // already holds the mEvents lock.
        for(int i = 0; i < 50; i++)
            mEvents.remove(0);

    }

    private Enumeration enumerateFiltered(int filter)
    {
        Vector filteredEvents = filterEvents(filter);
        return filteredEvents.elements();
    }

    private Vector filterEvents(int filter)
    {
        Vector result;
        synchronized (mEvents) {
            if(filter == FILTER_ALL)
            {
                result = (Vector) mEvents.clone();
            } else
            {
                result = new Vector();
                for(int i = 0; i < mEvents.size(); i++)
                {
                    Event event = (Event)mEvents.elementAt(i);
                    // The checks are separate ifs rather than else-ifs, so an event that falls in
                    // more than one selected group is added once per matching group.
                    if((filter & FILTER_PRIVACY_PROTECTION) != 0)
                    {
                        int eventId = event.getID();
                        if(eventId == 56
                                || eventId == 57
                                || eventId == 58
                                || eventId == 59
                                || eventId == 68
                                || eventId == 69)
                            result.addElement(event);
                    }
                    // 0x10 is FILTER_AV_AND_UPDATER. Its ID list is the same set that
                    // getEventGroup maps to 16.
                    if((filter & 0x10) != 0)
                    {
                        int eventId = event.getID();
                        if(eventId == 0
                                || eventId == 1
                                || eventId == 2
                                || eventId == 3
                                || eventId == 50
                                || eventId == 51
                                || eventId == 4
                                || eventId == 7
                                || eventId == 6
                                || eventId == 13
                                || eventId == 73
                                || eventId == 14
                                || eventId == 9
                                || eventId == 10
                                || eventId == 5
                                || eventId == 52
                                || eventId == 53
                                || eventId == 74)
                            result.addElement(event);
                    }
                    if((filter & FILTER_ANTI_THEFT) != 0)
                    {
                        int eventId = event.getID();
                        if(eventId == 23
                                || eventId == 26
                                || eventId == 30
                                || eventId == 31
                                || eventId == 19
                                || eventId == 60
                                || eventId == 65
                                || eventId == 70
                                || eventId == 71
                                || eventId == 66
                                || eventId == 67)
                            result.addElement(event);
                    }
                    if((filter & FILTER_ANTI_SPAM) != 0)
                    {
                        int eventId = event.getID();
                        if(eventId == 61
                                || eventId == 62)
                            result.addElement(event);
                    }
                    if((filter & FILTER_GENERAL) != 0)
                    {
                        int eventId = event.getID();
                        if(eventId == 11
                                || eventId == 12
                                || eventId == 63
                                || eventId == 64)
                            result.addElement(event);
                    }
                    if((filter & FILTER_ANTI_PHISHING) != 0
                            && event.getID() == 72)
                        result.addElement(event);
                    // FILTER_ADMINKIT selects by range: every ID below 55, including IDs already
                    // matched by the other groups.
                    if((filter & FILTER_ADMINKIT) != 0
                            && event.getID() < 55)
                        result.addElement(event);
                }
            }
        }
        return result;
    }

    /**
     * Maps an event ID to the filter bit of its group. IDs not listed for 16, 4 or 32 fall to 8,
     * so IDs such as 23 or 56, which filterEvents places under anti-theft or privacy protection,
     * come back as group 8.
     */
    public static int getEventGroup(int eventId)
    {
        if(eventId == 0
                || eventId == 1
                || eventId == 2
                || eventId == 3
                || eventId == 50
                || eventId == 51
                || eventId == 5
                || eventId == 52
                || eventId == 53
                || eventId == 4
                || eventId == 7
                || eventId == 6
                || eventId == 13
                || eventId == 73
                || eventId == 14
                || eventId == 9
                || eventId == 10
                || eventId == 74)
            return 16;
        if(eventId == 61
                || eventId == 62)
            return 4;
        // For example, 72 returns 32, while 11 and 23 both return 8.
        return eventId != 72 ? 8 : 32;
    }

    public static void addDetection(AvObjectScanner.ThreatType threatType, String fileName, String appName)
    {
        int eventId;
        // Only the three threat types below have event IDs. Any other type throws before anything
        // is logged.
        switch(threatType)
        {
            case Riskware:
                eventId = 51;
                break;

            case Adware:
                eventId = 50;
                break;

            case Malware:
                eventId = 3;
                break;

            default:
                throw new IllegalArgumentException("Type of detected problem is not Riskware, Adware or Malware");
        }

        // The parameters are the file name, the app name and the fixed number 60, in that order.
        add(eventId, new Serializable[] { fileName, appName, Integer.valueOf(60) });
    }
}
