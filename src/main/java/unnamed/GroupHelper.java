package unnamed;

/**
 * Maps the settings groups (page indexes 0-9 of SettingsPageFactory) to their positions in the
 * group list, the "choice" that the list checks and that indexes the caption and name arrays.
 * The full version lists all ten pages in page order; the free version has no real-time
 * protection page, so position 0 is page 0 and positions 1-8 are pages 2-9.
 * Group numbers past the list open a page of their own: 10 the web portal (page 5) and 11 the
 * anti-theft settings with the SMS commands (page 6), as SendCommandInfoActivity asks for them.
 * toChoice(10) is therefore the number of list positions, which callers use as the loop bound.
 */
public final class GroupHelper {

    private static final int[] FULL_GROUPS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] FREE_GROUPS = {0, 2, 3, 4, 5, 6, 7, 8, 9};
    /** Pages opened by group numbers 10, 11... */
    private static final int[] SECTION_GROUPS = {5, 6};

    private static int[] groups = FULL_GROUPS;

    public static void initGroups(boolean freeVersion) {
        groups = freeVersion ? FREE_GROUPS : FULL_GROUPS;
    }

    /**
     * Page index to list position; -1 for a page the list does not hold (page 1 in the free
     * version). 10 and 11 give the positions just past the list.
     */
    public static int toChoice(int group) {
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] == group) {
                return i;
            }
        }
        return group >= 10 ? groups.length + group - 10 : -1;
    }

    /**
     * List position to page index; the positions past the list give the pages of the group
     * numbers 10 and 11.
     */
    public static int toPosition(int choice) {
        return choice < groups.length ? groups[choice] : SECTION_GROUPS[choice - groups.length];
    }
}
