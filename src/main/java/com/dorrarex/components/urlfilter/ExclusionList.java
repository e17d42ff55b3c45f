package com.dorrarex.components.urlfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * The user's trusted sites, which the web filter never checks. They are kept in the shared
 * preferences "url_exclusion_list" under "sites", one host each; a host also covers its
 * subdomains.
 */
public final class ExclusionList {
    private static final String PREFS = "url_exclusion_list";
    private static final String KEY_SITES = "sites";

    private static ExclusionList instance;

    private final SharedPreferences prefs;

    private ExclusionList(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ExclusionList getInstance(Context context) {
        if (instance == null) {
            instance = new ExclusionList(context);
        }
        return instance;
    }

    /**
     * Whether the address is on a trusted site. Read at each call, so a change is seen at once.
     */
    public boolean isExcluded(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        Set<String> sites = prefs.getStringSet(KEY_SITES, Collections.<String>emptySet());
        for (String site : sites) {
            String trusted = site.trim().toLowerCase(Locale.US);
            if (trusted.length() > 0 && (host.equals(trusted) || host.endsWith("." + trusted))) {
                return true;
            }
        }
        return false;
    }
}
