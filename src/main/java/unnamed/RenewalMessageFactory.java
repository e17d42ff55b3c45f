package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.dorrarex.kts.R;

/**
 * Builds the licence renewal reminders that IpmScheduler posts: the title and announcement come
 * from the licence terms, and the page adds the licence's expiry date and days left
 * (LicenseFieldProvider). Without a title or an announcement the reminder is empty and is not
 * posted.
 */
public final class RenewalMessageFactory implements ContentInfoFactory {
    private final Context context;
    private final LicenseFieldProvider fields = new LicenseFieldProvider();

    public RenewalMessageFactory(Context context) {
        this.context = context;
    }

    /**
     * @param sku        the product the reminder is for
     * @param force      true for the early reminder shown whatever the message settings
     * @param announcement the reminder's text
     * @param title      the reminder's title
     */
    @Override
    public final ContentInfo createInfo(String sku, boolean force, String announcement, String title) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(announcement)) {
            return new Reminder("", "", "");
        }
        String daysLeft = this.fields.getValue("LicenseDaysLeft");
        String expiry;
        try {
            int days = Integer.parseInt(daysLeft);
            expiry = days > 0 ? String.format(this.context.getString(R.string.str_license_days_left_info), days)
                    : this.context.getString(R.string.str_main_screen_license_expired_text);
        } catch (NumberFormatException e) {
            expiry = "";
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        page.append("<h3>").append(Html.escapeHtml(title)).append("</h3>");
        page.append("<p>").append(Html.escapeHtml(announcement)).append("</p>");
        page.append("<p>").append(Html.escapeHtml(expiry)).append(' ')
                .append(Html.escapeHtml(this.fields.getValue("LicenseExpirationDate"))).append("</p>");
        page.append("</body></html>");
        return new Reminder(title, announcement, page.toString());
    }

    private static final class Reminder implements ContentInfo {
        private final String label;
        private final String text;
        private final String content;

        Reminder(String label, String text, String content) {
            this.label = label;
            this.text = text;
            this.content = content;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getText() {
            return text;
        }

        /** The page itself: IpmScheduler posts it as string content. */
        @Override
        public String getUrl() {
            return content;
        }
    }
}
