package unnamed;

/**
 * The main window's components shown in the current mode, in their order on the screen: 0
 * anti-virus, 1 anti-theft, 2 anti-phishing. The free edition has no anti-phishing component.
 */
public final class ComponentModeList {
	private static final int[] FULL_MODES = {0, 1, 2};
	private static final int[] FREE_MODES = {0, 1};

	private static int[] modes = FULL_MODES;

	private ComponentModeList() {
	}

	public static void initModes(boolean free) {
		modes = free ? FREE_MODES : FULL_MODES;
	}

	/** The position of a component type among the shown components, or -1 when it is not shown. */
	public static int indexOf(int type) {
		for (int i = 0; i < modes.length; i++) {
			if (modes[i] == type) {
				return i;
			}
		}
		return -1;
	}

	public static int count() {
		return modes.length;
	}
}
