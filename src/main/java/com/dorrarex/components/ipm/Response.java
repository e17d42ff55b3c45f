package com.dorrarex.components.ipm;

/**
 * Represents a response from IPM server.<br>
 * 
 */
public class Response {

    /** Received content */
    private ContentReference[] contentReferences;

    /** Time to next request, in seconds */
    private long secondsTillNextRequest;

    /** Whether client must request server later or not */
    private boolean askLater;

    /** @return {@link #contentReferences} */
    public ContentReference[] getContentReference() {
        return contentReferences;
    }

    /** @return {@link #secondsTillNextRequest} */
    public long getSecondsTillNextRequest() {
        return secondsTillNextRequest;
    }

    /**
     * {@link #askLater}
     */
    public boolean isAskLater() {
        return askLater;
    }

    /**
     * Constructor.
     * 
     * @param contentReference {@link #contentReferences}.
     * @param secondsTillNextRequest {@link #secondsTillNextRequest}.
     * @param askLater {@link #askLater}.
     */
    public Response(final ContentReference[] contentReference, final long secondsTillNextRequest,
            final boolean askLater) {
        this.contentReferences = contentReference;
        this.secondsTillNextRequest = secondsTillNextRequest;
        this.askLater = askLater;
    }

}
