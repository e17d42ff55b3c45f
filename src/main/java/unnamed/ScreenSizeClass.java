package unnamed;

import android.content.res.Resources;

/**
 * Screen classes that pick the layouts, panel sizes and drawables of the screens: 0 and 1 are the
 * usual screens in portrait and landscape, 2 and 3 the large screens (smallest side of 720dp or
 * more) in portrait and landscape.
 */
public final class ScreenSizeClass {
	private static final int LARGE_SMALLEST_WIDTH_DP = 720;

	private ScreenSizeClass() {
	}

	/** The class of a display of the given size in pixels. */
	public static int classify(int width, int height) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		int smallestDp = (int) (Math.min(width, height) / density);
		boolean landscape = width > height;
		int base = smallestDp >= LARGE_SMALLEST_WIDTH_DP ? 2 : 0;
		return base + (landscape ? 1 : 0);
	}

	/** Whether a page must be rebuilt when the display moves from one class to the other. */
	public static boolean isLayoutChanged(int oldClass, int newClass) {
		return oldClass != newClass;
	}
}
