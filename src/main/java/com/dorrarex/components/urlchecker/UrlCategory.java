package com.dorrarex.components.urlchecker;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories the URL-reputation service gives a web address, each one bit of a mask. toString
 * is the text written in the reports.
 */
public enum UrlCategory {
    UNKNOWN(0x1L, "Unknown"),
    PHISHING(0x2L, "Phishing"),
    MALWARE(0x4L, "Malware");

    private final long mask;
    private final String text;

    UrlCategory(long mask, String text) {
        this.mask = mask;
        this.text = text;
    }

    public long getMask() {
        return mask;
    }

    /**
     * The categories whose bits are set in the mask, in declaration order.
     */
    public static List<UrlCategory> getCategoriesByMask(long mask) {
        List<UrlCategory> categories = new ArrayList<UrlCategory>();
        for (UrlCategory category : values()) {
            if ((mask & category.mask) != 0L) {
                categories.add(category);
            }
        }
        return categories;
    }

    @Override
    public String toString() {
        return text;
    }
}
