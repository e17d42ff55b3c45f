package com.dorrarex.components.urlchecker;

/**
 * What the URL-reputation service knows of one address: the mask of its UrlCategory bits.
 */
public final class UrlInfo {
    public long mCategories;

    public UrlInfo(long categories) {
        this.mCategories = categories;
    }
}
