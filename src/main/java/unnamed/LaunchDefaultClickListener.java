/*
 * Click handler for the anti-phishing row's launch button; it calls AppUtils.openUrl with the
 * item's context and no URL.
 */
package unnamed;

import android.view.View;

final class LaunchDefaultClickListener implements View.OnClickListener {

    private AntiphishingInfoItem antiphishingInfoItem;

    LaunchDefaultClickListener(AntiphishingInfoItem item) {
        super();
        this.antiphishingInfoItem = item;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(antiphishingInfoItem.context, null);
    }
}
