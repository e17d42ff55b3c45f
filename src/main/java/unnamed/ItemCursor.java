/*
 * Ordered list of numbered steps walked forward by next(), which skips entries that are not
 * available. In persistent mode it saves the id it lands on in settings entry 10, so a later
 * cursor can resume there. The cursor is -2 before the first next(), -1 once no available entry
 * remains, and otherwise an index into entries. currentData() reports the data value of the entry
 * under the cursor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemCursor {
    private final List entries = new ArrayList(12);
    /**
     * -2 means not started; next() sees it and calls restoreCursor() instead of advancing.
     */
    private int cursor = -2;
    private boolean persistent;
    /**
     * Counts entries added with visible true, whatever their checked flag.
     */
    private int checkedCount;

    public ItemCursor(boolean persistent) {
        this.persistent = persistent;
    }

    public final void addItem(int id, boolean checked) {
        this.addItemChecked(0, true, 0, true, null);
    }

    public final void addItemWithDefault(int id, boolean visible, int data) {
        this.addItemChecked(7, true, 10, true, null);
    }

    public final void addItemFlagged(int id, boolean visible, int data, boolean checked) {
        this.addItemChecked(id, visible, data, checked, null);
    }

    public final void addItemChecked(int id, boolean visible, int data, boolean checked, ActivityCheck activityCheck) {
        if (visible) {
            ++checkedCount;
        }
        entries.add(new CursorItem(this, id, visible, data, checked, activityCheck));
    }

    public final int getCheckedCount() {
        return this.checkedCount;
    }

    private void restoreCursor() {
        if (this.persistent) {
            // If the saved id matches no entry, the walk starts from the first entry.
            this.cursor = 0;
            int savedId = (Integer) ((WizardSettings) SettingsRegistry.getInstance().getSettings(10)).getValue(0);
            int length = this.entries.size();

            for (int i = 0; i < length; ++i) {
                if (((CursorItem) this.entries.get(i)).id == savedId) {
                    this.cursor = i;
                    break;
                }
            }
        } else {
            this.cursor = 0;
        }

        // The saved or first entry may itself be unavailable, so the walk moves forward from it.
        this.skipUnavailable(true);
    }

    private void skipUnavailable(boolean b) {
        int length = this.entries.size();
        if (this.cursor >= 0 && this.cursor < length) {
            CursorItem entry = (CursorItem) this.entries.get(this.cursor);
            int startIndex = this.cursor;
            if (entry != null) {
                // move forward to the first available entry, or mark the cursor as finished
                while (!entry.isAvailable()) {
                    ++startIndex;
                    if (startIndex >= length || startIndex < 0) {
                        this.cursor = -1;
                        return;
                    }
                    entry = (CursorItem) this.entries.get(startIndex);
                }
                this.cursor = startIndex;
            }
        }
    }

    /**
     * Counts visible entries up to and including the one with this id. For example, [visible,
     * hidden, visible id 5] gives 2 for id 5. An absent id yields the total visible count.
     */
    public final int countBefore(int id) {
        int length = this.entries.size();
        int res = 0;

        for (int i = 0; i < length; ++i) {
            CursorItem curr = (CursorItem) this.entries.get(i);
            if (curr.visible) {
                ++res;
            }

            if (curr.id == id) {
                return res;
            }
        }

        return res;
    }

    public final int next() {
        int res = -1;
        // An empty list returns -1 and keeps the not-started state, so a later next() can still
        // restore.
        if (this.cursor == -2) {
            if (this.entries.size() == 0) {
                return res;
            }
            this.restoreCursor();
        } else {
            ++this.cursor;
            this.skipUnavailable(true);
        }

        // Stepping past the last entry leaves cursor equal to size, because skipUnavailable
        // ignores out-of-range values; this check ends the walk there.
        if (this.cursor != -1 && this.cursor != this.entries.size()) {
            res = this.readCurrent();
        }

        return res;
    }

    /**
     * Reads entries at cursor without a range check, so it must follow a next() that returned an
     * id.
     */
    public final int current() {
        return this.readCurrent();
    }

    private int readCurrent() {
        int id = ((CursorItem) this.entries.get(this.cursor)).id;
        // In persistent mode every read saves the id, which restoreCursor looks up on the next
        // start.
        if (this.persistent) {
            WizardSettings settings = (WizardSettings) SettingsRegistry.getInstance().getSettings(10);
            settings.setValue(0, id);
            settings.save();
        }

        return id;
    }

    public final int currentData() {
        return this.cursor >= 0 && this.cursor < this.entries.size() ? ((CursorItem) this.entries.get(this.cursor)).data : -1;
    }
}
