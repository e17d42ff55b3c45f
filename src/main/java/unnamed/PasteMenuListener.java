/*
 * When a context menu is built for a code box, hooks the given click listener onto the menu's
 * system paste item; a menu without that item is left unchanged.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

final class PasteMenuListener implements View.OnCreateContextMenuListener {
    private MenuItem.OnMenuItemClickListener clickListener;

    PasteMenuListener(MenuItem.OnMenuItemClickListener menuListener) {
        this.clickListener = menuListener;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        MenuItem menuItem = contextMenu.findItem(android.R.id.paste);
        if (menuItem != null) {
            menuItem.setOnMenuItemClickListener(this.clickListener);
        }
    }
}
