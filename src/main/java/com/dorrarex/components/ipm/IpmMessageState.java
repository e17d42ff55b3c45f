package com.dorrarex.components.ipm;

import java.io.Serializable;

/**
 * Represents a state of an IPM message.<br>
 *
 */
public class IpmMessageState implements Serializable {

    /** Serial version for this Serializable */
    private static final long serialVersionUID = 1L;

    /** Deactivate News */
    private boolean mDeactivateNews;

    /** News ID */
    private String mNewsId;

    /**
     * {@link #mDeactivateNews}
     */
    public boolean isDeactivateNews() {
        return mDeactivateNews;
    }

    /**
     * @param mDeactivateNews {@link #mDeactivateNews}
     */
    void setDeactivateNews(final boolean mDeactivateNews) {
        this.mDeactivateNews = mDeactivateNews;
    }

    /** @return {@link #mNewsId} */
    public String getNewsId() {
        return mNewsId;
    }

    /**
     * @param mNewsId {@link #mNewsId}
     */
    void setNewsId(final String mNewsId) {
        this.mNewsId = mNewsId;
    }

    /**
     * Constructor.
     *
     * @param activateNews whether the news is active; stored inverted in {@link #mDeactivateNews}
     * @param newsId {@link #mNewsId}
     */
    public IpmMessageState(final boolean activateNews, final String newsId) {
        mDeactivateNews = !activateNews;
        mNewsId = newsId;
    }
}
