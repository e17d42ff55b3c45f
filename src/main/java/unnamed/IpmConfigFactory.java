/*
 * Builds an IpmMessageConfig from a license parser's additional info and subscription info,
 * returning null as soon as any required piece is missing or short. A config is produced only when
 * the scheme is 1, there are at least 2 dates, at least 6 strings and at least 3 integers, and
 * subscription info is present.
 */
package unnamed;

public final class IpmConfigFactory {
    public static IpmMessageConfig createConfig(LicenseParser parser) {
        IpmMessageConfig result = null;

        if (parser == null) {
            return null;
        }

        LicenseAdditionalInfo info = parser.getLicenseTerms().licenseParameters.additionalInfo;
        if (info == null) {
            return null;
        }

        // Any scheme other than 1 yields no config.
        if (info.scheme != 1) {
            return null;
        }

        long[] dates = info.dates;
        if (dates == null || dates.length < 2) {
            return null;
        }

        long start = dates[0];
        long stop = dates[1];

        String[] strings = info.strings;
        if (strings == null || strings.length < 6) {
            return null;
        }

        // Strings are read by position: index 4 is the SKU, 2 the title, 3 the announcement and 5
        // a number.
        String sku = strings[4];
        String title = strings[2];
        String announcement = strings[3];
        // A non-numeric strings[5] makes parseDouble throw NumberFormatException, which propagates
        // to the caller.
        double number = Double.parseDouble(strings[5]);

        int[] integers = info.integers;
        if (integers == null || integers.length < 3) {
            return null;
        }

        int nDays = integers[2];
        int nType = integers[0];
        int nMode = integers[1];
        int stateReason = 0;
        SubscriptionInfo subscription = parser.getLicenseTerms().licenseParameters.subscriptionInfo;
        // Without subscription info, result stays null even though all other checks passed.
        if (subscription != null) {
            stateReason = subscription.stateReason;
            result = new IpmMessageConfig(start, stop, sku, number, nDays, nType, nMode, stateReason, announcement, title);
        }

        return result;
    }
}
