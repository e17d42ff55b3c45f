package com.evvania.kmsshared.reports;

import com.evvania.kmsshared.KMSApplication;

import java.io.Serializable;

import unnamed.EventResources;

/**
 * One entry of the event log: its id (which selects its filter group and its texts in
 * EventResources) and the time it happened. Kept in reports.dat by serialization.
 */
public abstract class Event implements Serializable {
    private static final long serialVersionUID = 0L;

    private final int id;
    private final long time;

    protected Event(int id) {
        this.id = id;
        this.time = System.currentTimeMillis();
    }

    public final int getID() {
        return id;
    }

    /** When the event happened, in milliseconds since the epoch. */
    public final long getTime() {
        return time;
    }

    /** The parameters that fill the event's text, or null. */
    protected abstract Serializable[] getParams();

    /**
     * The text shown for the event: its details string, or its title where it has no details,
     * with the event's parameters filled in.
     */
    public String getDetails() {
        int resId = EventResources.getOptionalResId(id);
        if (resId == 0) {
            resId = EventResources.getTitleResId(id);
        }
        String text = KMSApplication.appContext.getString(resId);
        Serializable[] params = getParams();
        return params == null ? text : String.format(text, (Object[]) params);
    }

    /** An event with its parameters, as Reports records it. */
    public static class Info extends Event {
        private static final long serialVersionUID = 0L;

        private final Serializable[] params;
        private final int flags;

        public Info(int id, Serializable[] params, int flags) {
            super(id);
            this.params = params;
            this.flags = flags;
        }

        @Override
        protected Serializable[] getParams() {
            return params;
        }
    }
}
