package unnamed;

/**
 * One wizard step of an ItemCursor: its page id, whether it counts as a visible step (a counter
 * dot), its data, and whether it is to be shown, decided by its check when it has one, else by its
 * flag.
 */
final class CursorItem {
    final int id;
    final boolean visible;
    final int data;
    private final boolean checked;
    private final ActivityCheck activityCheck;

    CursorItem(ItemCursor owner, int id, boolean visible, int data, boolean checked, ActivityCheck activityCheck) {
        this.id = id;
        this.visible = visible;
        this.data = data;
        this.checked = checked;
        this.activityCheck = activityCheck;
    }

    final boolean isAvailable() {
        return activityCheck != null ? activityCheck.check() : checked;
    }
}
