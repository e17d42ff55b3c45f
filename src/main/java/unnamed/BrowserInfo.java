/*
 * Collects which browsers are installed, which one the system resolves as default, and whether a
 * known browser is present and is that default, for display in settings. load queries the package
 * manager once and scans the browser list to set knownIndex and defaultIndex. It then derives the
 * two labels and the status code from those indexes and the list size.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.dorrarex.kts.R;

import java.util.List;

public final class BrowserInfo {
    public String defaultLabel;
    public String defaultPackage;
    //BrowserInfo.browsers is of type List but contain ResolveInfo.
    public List browsers;

    //Label of the last known browser found in BrowserInfo.browsers, or a "not found" text.
    public String knownLabel;
    //0: a known browser is the default, 1: no default browser is set,
    //2: another browser is the default, 3: no known browser is installed.
    public int status;

    /**
     * Stays -1 unless some queried browser's package name equals that of the resolved default
     * browser.
     */
    private int defaultIndex;

    public int knownIndex;
    private ResolveInfo defaultInfo;

    public BrowserInfo() {
        this.defaultIndex = -1;
        this.knownIndex = -1;
    }

    /**
     * A package counts as known if it appears in BrowserBlocker.browserPackages, or if it is
     * com.android.chrome on API 17 or later; null is never known.
     */
    private static boolean isKnownBrowser(String packageName) {
        boolean returnValue = false;
        if(packageName == null) { return returnValue; }

        for(int i = 0; i < BrowserBlocker.browserPackages.length; i++) {
            if(packageName.equals(BrowserBlocker.browserPackages[i])) {
                return true;
            }
        }
        if(packageName.equals("com.android.chrome")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return true;
            }
        }
        return returnValue;
    }

    public static BrowserInfo load(PackageManager pm, Context context) {
        BrowserInfo result = new BrowserInfo();

        result.browsers = AppUtils.queryBrowsers(pm);
        result.defaultInfo = AppUtils.resolveDefaultBrowser(pm);

        // Both indexes keep the last match in list order, so with known browsers at positions 0
        // and 2, knownIndex ends as 2.
        for(int i = 0; i < result.browsers.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo)result.browsers.get(i);
            if(BrowserInfo.isKnownBrowser(resolveInfo.activityInfo.applicationInfo.packageName)) {
                result.knownIndex = i;
            }
            if(resolveInfo.activityInfo.applicationInfo.packageName.equals(result.defaultInfo.activityInfo.applicationInfo.packageName)) {
                result.defaultPackage = result.defaultInfo.activityInfo.applicationInfo.packageName;
                result.defaultIndex = i;
            }
        }

        if(result.defaultIndex != -1) {
            result.defaultLabel = pm.getApplicationLabel(((ResolveInfo)result.browsers.get(result.defaultIndex)).activityInfo.applicationInfo).toString();
        } else if(result.browsers.size() == 1) {
            result.defaultLabel = pm.getApplicationLabel(((ResolveInfo)result.browsers.get(0)).activityInfo.applicationInfo).toString();
        } else {
            result.defaultLabel = context.getString(R.string.settings_detail_ap_info_currentbrowser_not_set);
        }

        if(result.knownIndex != -1) {
            result.knownLabel = pm.getApplicationLabel(((ResolveInfo)result.browsers.get(result.knownIndex)).activityInfo.applicationInfo).toString();
        } else {
            result.knownLabel = context.getString(R.string.settings_detail_ap_info_defaultbrowser_not_found);
        }

        if(result.knownIndex == -1) {
            result.status = 3;
        } else if(result.defaultIndex == -1 && result.browsers.size() > 1) {
            result.status = 1;
        } else if(result.defaultIndex != result.knownIndex && result.browsers.size() > 1) {
            result.status = 2;
        } else {
            result.status = 0;
        }
        return result;
    }
}
