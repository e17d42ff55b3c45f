/*
 * Base for events the scheduler stores by serialization: each keeps its next firing date, a
 * run-if-missed flag, a running flag and a priority. Subclasses supply onStartEvent and
 * updateNextTime. Periodic ones override isPeriodic and getPeriod.
 */
package com.evvania.kmsshared.alarmscheduler;

import java.io.Serializable;
import java.util.Date;

public abstract class AlarmEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Date mNextDate;
	protected boolean mRunIfMissed;

	protected boolean mRunning;
	public final static transient int HIGH_PRIORITY = 1;
	public final static transient int LOW_PRIORITY = 0;
	protected int mEventPriority;

	public Date getNextUTCDate() {
		return mNextDate;
	}

	public boolean runIfMissed() {
		return mRunIfMissed;
	}

	public int getPriority() {
		return mEventPriority;
	}

	public abstract void onStartEvent();

	public abstract void updateNextTime();

	public boolean isRunning() {
		return mRunning;
	}

	public boolean isPeriodic() {
		return false;
	}
	
	public long getPeriod() {
		return -1;
	}
};
