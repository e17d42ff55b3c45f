/*
 * Holds the state shared by phone events: the phone number, whether the event was missed, and the
 * handled and blocked flags that subclasses set when block runs.
 */
package com.evvania.kmsshared.cellmon;

import java.io.Serializable;

public abstract class CellPhoneEvent implements Serializable {
	private static final long serialVersionUID = 1l;

	public static final int HANDLED = 1;
	public static final int NOT_HANDLED = 0;

	public String mPhoneNumber;
	public boolean mMissedEvent;
	public int mAction = NOT_HANDLED;
	protected boolean mBlocked = false;

    public boolean isHandled() {
        return mAction == HANDLED;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public void setHandled() {
        mAction = HANDLED;
    }

	/**
	 * Each implementation marks the event handled and blocked, and each subclass decides what its
	 * argument means.
	 */
	public abstract void block(boolean blockPhoneNumber);
}
