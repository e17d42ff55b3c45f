/*
 * Fills the given Point with the display's size in pixels.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;

public final class DisplaySizeHelper {
    public static void getDisplaySize(Display display, Point display_size) {
        display.getSize(display_size);
    }
}
