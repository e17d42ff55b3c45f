/*
 * Click handler for the browser-selection button that forwards the tap to the item's
 * browserListener and does nothing when that listener is null.
 */
package unnamed;

import android.view.View;

final class SelectBrowserClickListener implements View.OnClickListener {

    private AntiphishingInfoItem antiphishingInfoItem;

    SelectBrowserClickListener(AntiphishingInfoItem item) {
        this.antiphishingInfoItem = item;
    }

    @Override
    public void onClick(View v) {
        if (antiphishingInfoItem.browserListener != null) {
            antiphishingInfoItem.browserListener.onAction();
        }
    }
}
