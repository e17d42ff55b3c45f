/*
 * Holds a fixed-size array of events indexed by id, persisted whole through Java serialization.
 * getNextEventsIds works out each event's next date, clears expired one-shot events, moves
 * periodic ones forward, and returns the ids that share the smallest delay. Instance methods are
 * synchronized, so these updates do not interleave with setEvent or getEvent.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class AlarmEventsStorage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Slots are fixed here. setEvent with an id outside 0..n-1 throws
	 * ArrayIndexOutOfBoundsException, while getEvent returns null for such an id.
	 */
	public AlarmEventsStorage(int numberOfEvents) {
		mEvents = new AlarmEvent[numberOfEvents];
	}

	public synchronized void setEvent(int eventid, AlarmEvent event) {
		mEvents[eventid] = event;
	}

	public synchronized AlarmEvent getEvent(int id) {
		if (id >= 0 && id < mEvents.length) {
			return mEvents[id];
		} else {
			return null;
		}
	}

	/**
	 * Returns null when no event remains, otherwise a Vector of Integer ids. Events are changed as
	 * a side effect of this call.
	 */
	public synchronized Vector getNextEventsIds() {

		Date now = new Date();

		// Get time diffs between current system time and events
		long[] millisDiff = new long[mEvents.length];
		// Smallest delay in milliseconds seen so far; -1 means no event has been seen yet.
		long minutesToNextEvent = -1; // don't set as ZERO
		for (int eventID = 0; eventID < mEvents.length; ++eventID) {
			AlarmEvent event = mEvents[eventID];

			if (event != null) {
				Date date = computeNextDate(event);
				if (date == null) {
					// expired single-time event: drop it so it is not
					// scheduled again
					mEvents[eventID] = null;
				} else {

					millisDiff[eventID] = date.getTime() - now.getTime();
					if (minutesToNextEvent == -1
							|| millisDiff[eventID] < minutesToNextEvent) {
						minutesToNextEvent = millisDiff[eventID];
					}
				}
			}// end if(event != null)

		}// end for(eventID)

		if (minutesToNextEvent == -1) {
			return null;
		} else {
			Vector eventsIdsToFire = new Vector();
			// Example: delays of 60000, 120000 and 60000 ms in slots 0 to 2 give the ids [0, 2].
			for (int i = 0; i < millisDiff.length; ++i) {
				if (millisDiff[i] == minutesToNextEvent) {
					eventsIdsToFire.add(i);
				}
			}
			return eventsIdsToFire;
		}
	}

	/**
	 * Writes the storage and all its events. Errors are printed, not rethrown, so callers cannot
	 * tell whether the write succeeded.
	 */
	public synchronized void storeEvents(File file) {
		try {

			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(file);

			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					fileOutputStream);
			objectOutputStream.writeObject(this);
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored instance, or null if the file is missing, empty or unreadable.
	 */
	public static AlarmEventsStorage restoreEvents(File file) {
		AlarmEventsStorage events = null;

		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e2) {
			try {
				// The new file is empty, so the next call opens it, but the ObjectInputStream
				// constructor fails on the missing header and null is still returned.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		if (fileInputStream == null) {
			return null;
		} else {
			ObjectInputStream objectInputStream = null;
			try {
				objectInputStream = new ObjectInputStream(fileInputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (objectInputStream == null) {
				return null;
			} else {
				try {
					Object obj = objectInputStream.readObject();
					events = (AlarmEventsStorage) obj;

					objectInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}// end else(objectInputStream != null)

		}// end else (FileInputStream is ok )

		return events;
	}

	/**
	 * Returns null when the event has no date, or when it is not periodic and its date is already
	 * past. Otherwise it returns the event's date, first moving a periodic event's date past now.
	 */
	private static Date computeNextDate(AlarmEvent event) {
		// Check for nextUTCDate is null
		Date date = null;
		if (event.getNextUTCDate() != null) {
			Date now = new Date();
			// Check for event was not triggered before current time
			if (event.isPeriodic() || !event.getNextUTCDate().before(now)) {
				// Try to brutforce our date to valid use case
				while (event.isPeriodic() && !event.getNextUTCDate().after(now)) {
					event.updateNextTime();
				}
				date = event.getNextUTCDate();
			}
		}
		return date;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
	}

	private AlarmEvent[] mEvents;

}
