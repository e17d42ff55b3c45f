/*
 * Shows the antivirus quarantine as a settings page: a ListView whose count is the quarantine
 * total, backed by a window of loaded entries in items starting at offset. bind makes the page the
 * quarantine's handler and sets the load action. getProgress runs the current action, and onDone
 * posts notifiers that report it on the UI thread. Entries arrive one at a time in accept, which
 * fills the window and posts list refreshes. Context-menu actions claim actionBusy and record a
 * PendingItem, then show progress directly for a restore or a confirmation dialog first for
 * deletes.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.kts.R;
import com.norsavia.antivirus.Quarantine;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class QuarantineDetailPage extends SettingsDetailPage implements View.OnCreateContextMenuListener, AntiTheftFeatureHost, ItemFilter {

    QuarantineAdapter adapter = null;
    Quarantine quarantine = null;

    /**
     * Loaded entries, where items[i] is the entry at list position offset + i; guarded by
     * itemsLock.
     */
    Vector items = new Vector();
    /**
     * Total number of entries in the quarantine, not the loaded count; worker threads set it, and
     * the adapter reads it only on notify.
     */
    AtomicInteger itemCount = new AtomicInteger(0);

    private String dateFormat = null;
    private String virusFormat = null;
    /**
     * Stops getProgress runs from overlapping; onDone clears it.
     */
    private AtomicBoolean busy = new AtomicBoolean();
    /**
     * Held from handleContextAction until the result is shown, the negative button is pressed, or
     * the action is rejected.
     */
    AtomicBoolean actionBusy = new AtomicBoolean();
    /**
     * Set once the content view exists; accept posts batch notifications only after that.
     */
    private AtomicBoolean ready = new AtomicBoolean();

    /**
     * Selects the work getProgress does. It is read and written under stateLock because the UI
     * thread and the progress run both use it.
     */
    private int action = QUARANTINE_ACT_LOAD;
    private boolean actionSucceeded = false;
    private Object stateLock = new Object();

    Object itemsLock = new Object();

    ListView listView = null;
    private TextView emptyText = null;

    private DialogClickListener confirmListener = new DialogClickListener(this);
    private QuarantineCancelListener cancelListener = new QuarantineCancelListener(this);

    private boolean firstLoad = true;

    /**
     * True between bind and unbind; accept ignores entries while it is false.
     */
    AtomicBoolean attached = new AtomicBoolean();
    /**
     * The disabled row is identified by child index (pressedPosition), not by adapter position.
     */
    private boolean itemPressed = false;
    /**
     * True while a confirmation dialog is open, which keeps releaseItem from re-enabling the row.
     */
    boolean pendingOperation = false;
    private int pressedPosition = 0;

    ProgressTask progressDialog;

    private PendingItem selectedItem;
    private View rootView;
    private ListScrollListener scrollListener;

    /**
     * Level at which to notify data model - once it is reached whe will notify the adapter
     */
    volatile int notifyAtSize;

    /**
     * List position of items[0].
     */
    int offset = 0;
    /**
     * Starts at 0 and becomes 30 on the first load or on a failed action; it limits both the
     * window and recentPositions.
     */
    int batchSize = 0;

    private String loadingText = null;

    /**
     * Positions of recently bound rows, oldest first until getMinRecentPosition sorts them.
     */
    private LinkedList recentPositions = new LinkedList();
    private Object positionsLock = new Object();
    /**
     * Window size at which accept posts a BatchLoadNotifier; it is reset to 0 once that happens.
     */
    int loadCount = 0;
    LoaderThread loaderThread = null;
    Object loaderLock = new Object();
    ScanQueryHandler quarantineListener;

    /**
     * Value that accept returns for each entry; markMore sets it for a new load, and unbind and
     * LoaderStopper clear it.
     */
    private AtomicBoolean moreItems = new AtomicBoolean();

    private final static int QUARANTINE_DELETE_DLG = 1;
    private final static int QUARANTINE_DELETE_ALL_DLG = 2;

    private final static int QUARANTINE_ACT_LOAD = 1;
    private final static int QUARANTINE_ACT_RESTORE = 2;
    private final static int QUARANTINE_ACT_DELETE = 3;
    private final static int QUARANTINE_ACT_DELETE_ALL = 4;

    // Always reloads from the lowest recently shown position, whatever the flag says.
    static void reloadItems(QuarantineDetailPage page, boolean reload) {
        page.startLoading(true);
    }

    /**
     * The flag is passed through unchanged to updateEmptyView.
     */
    static void showEmptyState(QuarantineDetailPage page, boolean hide) {
        page.updateEmptyView(hide);
    }

    public QuarantineDetailPage(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
        loadingText = this.context.getString(R.string.str_av_additional_quarantine_loading);
        quarantineListener = new ScanQueryHandler();
    }

    @Override
    protected final View createContentView() {
        notifyAtSize = 0;
        quarantine = AntivirusManager.getQuarantine();
        dateFormat = context.getString(R.string.str_av_additional_quarantine_catch_date_fmt);
        virusFormat = context.getString(R.string.str_av_additional_quarantine_vir_fmt);

        // The header is added before setAdapter, which older ListView versions require.
        this.rootView = inflater.inflate(R.layout.kts_settings_detail_description, null);
        this.listView = (ListView) this.rootView.findViewById(R.id.settingsDetailListView);
        this.emptyText = (TextView) this.rootView.findViewById(R.id.textNoFiles);
        HeaderItem header = new HeaderItem(context.getString(R.string.settings_detail_avquarantine_title), context.getString(R.string.settings_detail_avquarantine_subtitle), null, false);
        View headerView = header.getView(inflater, null, null, null);
        this.listView.addHeaderView(headerView);
        this.adapter = new QuarantineAdapter(this);
        this.listView.setAdapter(adapter);
        this.scrollListener = new ListScrollListener(this);
        this.listView.setOnScrollListener(scrollListener);
        // ready is set only after the adapter is in place, because accept's batch notification
        // refreshes that adapter.
        this.ready.getAndSet(true);
        this.fragment.registerForContextMenu(listView);
        return this.rootView;

    }

    @Override
    public final Dialog createDialog(int id) {
        String confirm;
        Dialog d = null;
        switch(id) {
            case QUARANTINE_DELETE_DLG: {
                PendingItem item = getPendingItem();
                // Reads the pending item, so handleContextAction must set it before showDialog.
                confirm = String.format(context.getString(R.string.str_av_additional_quarantine_delete_confirm), new Object[]{item.name});
                d = new AlertDialog.Builder(context).
                        setTitle(R.string.str_av_additional_quarantine_delete_confirm_title).
                        setMessage(confirm).
                        setPositiveButton(R.string.str_av_additional_quarantine_delete_confirm_yes, confirmListener).
                        setNegativeButton(R.string.str_av_additional_quarantine_delete_confirm_no, confirmListener).
                        setOnCancelListener(cancelListener).
                        create();
                break;
            }
            case QUARANTINE_DELETE_ALL_DLG: {
                d = new AlertDialog.Builder(context).
                        setTitle(R.string.str_av_additional_quarantine_deleteall_confirm_title).
                        setMessage(R.string.str_av_additional_quarantine_deleteall_confirm).
                        setPositiveButton(R.string.str_av_additional_quarantine_deleteall_confirm_yes, confirmListener).
                        setNegativeButton(R.string.str_av_additional_quarantine_deleteall_confirm_no, confirmListener).
                        setOnCancelListener(cancelListener).
                        create();
                break;
            }
            default:
                break;
        }
        return d;

    }

    @Override
    public final boolean isCancelable(int id) {
        boolean cancelable = false;
        // Both quarantine dialogs fall through with cancelable left false; other ids defer to the
        // base class.
        switch(id) {
            case QUARANTINE_DELETE_DLG: {
            }
            case QUARANTINE_DELETE_ALL_DLG: {
                break;
            }
            default:
                cancelable = super.isCancelable(id);
        }
        return cancelable;
    }

    @Override
    protected final void onItemClicked(int position) {
    }

    /**
     * Action, pending item and success flag share stateLock, so a progress run reads a consistent
     * value set by the UI thread.
     */
    private void setAction(int act) {
        synchronized(this.stateLock) {
            this.action = act;
        }

    }

    final int getAction() {
        synchronized(this.stateLock) {
            return this.action;
        }

    }

    private void setPendingItem(PendingItem item) {
        synchronized(this.stateLock) {
            this.selectedItem = item;
        }

    }

    final PendingItem getPendingItem() {
        synchronized(this.stateLock) {
            return this.selectedItem;
        }

    }

    private void setActionSucceeded(boolean succeeded) {
        synchronized(this.stateLock) {
            this.actionSucceeded = succeeded;
        }

    }

    final boolean isActionSucceeded() {
        synchronized(this.stateLock) {
            return this.actionSucceeded;
        }

    }

    final void clearItems() {
        synchronized(this.itemsLock) {
            this.items.clear();
        }

    }

    /**
     * Returns 0 when nothing is recorded. It sorts the shared list in place, so recording 14, 12
     * and 13 yields 12.
     */
    final int getMinRecentPosition() {
        int min = 0;
        synchronized(this.positionsLock) {
            if(this.recentPositions.size() > 0) {
                Collections.sort(this.recentPositions);
                min = (Integer) this.recentPositions.getFirst();
            }
        }
        return min;

    }

    final void recordPosition(int position) {
        synchronized(this.positionsLock) {
            this.recentPositions.add(position);
            // The list keeps at most batchSize - 3 entries, which is 27 for a batch of 30. While
            // batchSize is 0 the limit is -3, so each added position is dropped at once and the
            // list stays empty.
            if(this.recentPositions.size() > this.batchSize - 3) {
                this.recentPositions.removeFirst();
            }
        }

    }

    private void clearRecentPositions() {
        synchronized(this.positionsLock) {
            this.recentPositions.clear();
        }

    }

    private void startLoading(boolean reload) {
        // The window is emptied before reloading, so rows show loading text until entries arrive.
        clearItems();
        // No load starts once offset exceeds the total count.
        if(this.itemCount.get() >= this.offset) {
            int size = batchSize == 0 ? 30 : batchSize;

            // Six extra entries are requested, so a batch of 30 starts a LoaderThread for 36. A
            // new thread keeps the caller from waiting on loaderLock.
            new Thread(new LoaderStarter(this, size + 6, reload)).start();
        }

    }

    final void stopLoading() {
        // The stopper joins the loader, so it runs on its own thread rather than the caller's.
        new Thread(new LoaderStopper(this)).start();
    }

    final boolean pressItem(int posPressed) {
        boolean pressed = true;
        // A second press while a row is held, a negative index, or no child at that index all give
        // false.
        if(!this.itemPressed && posPressed >= 0 && posPressed <= this.listView.getChildCount()) {
            View v = this.listView.getChildAt(posPressed);
            if(v != null) {
                this.itemPressed = true;
                this.pressedPosition = posPressed;
                v.setEnabled(false);
                v.setClickable(false);
                v.setLongClickable(false);
            } else {
                pressed = false;
            }
        } else {
            pressed = false;
        }
        return pressed;
    }

    final void releaseItem() {
        // Nothing happens while a confirmation dialog is pending. Otherwise the pressed flag is
        // cleared even if the child view is gone.
        if(this.itemPressed && !this.pendingOperation && this.pressedPosition >= 0 && this.pressedPosition <= this.listView.getChildCount()) {
            View v = this.listView.getChildAt(this.pressedPosition);
            if(v != null) {
                this.pressedPosition = 0;
                v.setEnabled(true);
                v.setClickable(true);
                v.setLongClickable(true);
            }

            this.itemPressed = false;
        }

    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final int getProgress() {
        // Returns -1 right away if a run is already in progress. onDone clears busy.
        if(!this.busy.compareAndSet(false, true)) {
            return -1;
        }
        // Success is reset first, so an early return or a disabled quarantine counts as not
        // succeeded.
        this.setActionSucceeded(false);

        if(this.quarantine != null && this.quarantine.isEnabled()) {
            switch(this.getAction()) {
                case QUARANTINE_ACT_LOAD: {
                    // A load restarts the window at position 0 with a batch of 30 and asks the
                    // quarantine for the first 30 entries.
                    this.offset = 0;
                    this.batchSize = 30;
                    this.clearRecentPositions();
                    this.itemCount.set((int) this.quarantine.getTotalSize());
                    this.markMore();
                    this.loadCount = this.batchSize;
                    this.quarantine.setLimits(this.quarantineListener, this.batchSize, this.offset);
                    this.setActionSucceeded(true);
                    break;
                }
                case QUARANTINE_ACT_RESTORE: {
                    PendingItem item = this.getPendingItem();
                    synchronized(this.itemsLock) {
                        // The row leaves the window before restore runs, and only when its index
                        // is still in range. A return code of 0 counts as success.
                        if(this.items != null && item.index >= 0 && this.items.size() > item.index) {
                            this.items.remove(item.index);
                        }
                    }
                    this.setActionSucceeded(this.quarantine.restore(item.path) == 0);
                    break;
                }
                case QUARANTINE_ACT_DELETE: {
                    PendingItem item = this.getPendingItem();
                    int code = this.quarantine.remove(item.path);
                    // -19 is accepted as a successful delete as well
                    this.setActionSucceeded(code == 0 || code == -19);
                    break;
                }
                case QUARANTINE_ACT_DELETE_ALL: {
                    // purge reports no result here, so delete all always counts as succeeded.
                    this.quarantine.purge();
                    this.setActionSucceeded(true);
                }
                default:
                    break;
            }
            // After any action the total is refreshed from the quarantine.
            this.itemCount.set((int) this.quarantine.getTotalSize());
            // On failure the window is dropped and the first 30 entries are requested again from
            // position 0.
            if(!this.isActionSucceeded()) {
                this.clearItems();
                this.offset = 0;
                this.clearRecentPositions();
                this.batchSize = 30;
                this.markMore();
                this.loadCount = this.batchSize;
                this.quarantine.setLimits(this.quarantineListener, this.batchSize, this.offset);
            }
        }
        return 100;
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onDone() {
        // the list takes up the new total count on its own thread
        fragment.getActivity().runOnUiThread(new PartialLoadNotifier(this));
        // Posted after the count refresh so that the action result sees the updated list.
        fragment.getActivity().runOnUiThread(new ActionResultNotifier(this));
        // busy is cleared only after both notifiers are posted.
        busy.getAndSet(false);
    }

    private boolean hasMoreItems() {
        return this.moreItems.get();
    }

    /**
     * Both return the previous value.
     */
    final boolean resetMore() {
        return this.moreItems.getAndSet(false);
    }

    final boolean markMore() {
        return this.moreItems.getAndSet(true);
    }

    @Override
    public final boolean accept(ScanQuery quarantineEntry) {
        // Entries missing any of the four fields, or arriving while detached, are refused with
        // false.
        if(this.attached.get() && quarantineEntry != null &&
                quarantineEntry.fileName != null &&
                quarantineEntry.packageName != null &&
                quarantineEntry.hash != null && quarantineEntry.signature != null) {
            new Thread(new ItemCountUpdater(this)).start();

            int size = 0;

            synchronized(this.itemsLock) {
                size = this.items.size();
            }

            // Once the window holds batchSize + 3 entries and the total exceeds batchSize, further
            // entries are not stored. With a batch of 30, a 34th entry is skipped.
            if(size >= this.batchSize + 3) {
                if(this.itemCount.get() > this.batchSize) {
                    return this.hasMoreItems();
                }
            }

            // category holds seconds since the epoch, so it is scaled to milliseconds.
            long date = quarantineEntry.category;
            GregorianCalendar dt = new GregorianCalendar();
            dt.setTimeInMillis(date * 1000);
            // Calendar months start at 0, hence the + 1; the format receives day, month, year,
            // hour and minute in that order.
            quarantineEntry.description = String.format(this.dateFormat, new Object[]{dt.get(Calendar.DAY_OF_MONTH), dt.get(Calendar.MONTH) + 1, dt.get(Calendar.YEAR), dt.get(Calendar.HOUR_OF_DAY), dt.get(Calendar.MINUTE)});
            synchronized(this.itemsLock) {
                this.items.add(quarantineEntry);
                size = this.items.size();
            }
            this.fragment.getActivity().runOnUiThread(new PartialLoadNotifier(this));
            // A positive notifyAtSize triggers one extra refresh when the window reaches that
            // size; setting it to -1 stops repeats, and 0 disables it.
            if(this.notifyAtSize > 0 && this.notifyAtSize == size) {
                this.fragment.getActivity().runOnUiThread(new PartialLoadNotifier(this));

                this.notifyAtSize = -1;
            }
            // A batch is done when the window reaches loadCount, or, after loadCount is cleared,
            // while it stays below batchSize. On the initial load with loadCount 30, the 30th
            // entry posts the refresh.
            if(this.ready.get() && (size == this.loadCount || this.loadCount == 0 && size < this.batchSize)) {
                this.loadCount = 0;
                if(this.attached.get()) {
                    this.fragment.getActivity().runOnUiThread(new BatchLoadNotifier(this));
                }
            }
            return this.hasMoreItems();
        } else {
            return false;
        }
    }

    final void bindItemView(ViewHolder vh) {
        if(vh != null && vh.titleView != null && vh.subtitleView != null && vh.valueView != null && vh.buttonView != null) {
            // Maps the row to the window; with offset 20, row 25 reads items[5], and rows outside
            // the window show loading text in all four fields.
            int position = vh.position - offset;
            synchronized(itemsLock) {
                if(position >= 0 && items.size() > position) {
                    ScanQuery item = (ScanQuery) items.elementAt(position);
                    vh.titleView.setText(item.description);
                    vh.subtitleView.setText(item.fileName);
                    vh.valueView.setText(item.packageName);
                    if(virusFormat != null) {
                        // The entry's hash fills the format's only argument.
                        String virusName = String.format(virusFormat, new Object[]{item.hash});
                        if(virusName != null) {
                            vh.buttonView.setText(virusName);
                        }
                    }
                } else {
                    vh.titleView.setText(loadingText);
                    vh.subtitleView.setText(loadingText);
                    vh.valueView.setText(loadingText);
                    vh.buttonView.setText(loadingText);
                }
            }
        }

    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = fragment.getActivity().getMenuInflater();
        inflater.inflate(R.menu.kms_menu_quarantine, menu);
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // The menu info is cast to AdapterContextMenuInfo, whose position is used for the action.
        return handleContextAction(item, ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
    }

    @Override
    public final void onPause() {
        // Re-enables a held row when the page pauses, unless a dialog is pending.
        this.releaseItem();
    }

    @Override
    public final void onVisibilityChange(boolean visible) {
        // The first visibility change is skipped; later ones redraw the rows from the current
        // count.
        if(visible && !this.firstLoad) {
            this.adapter.notifyDataSetChanged();
        }
        this.firstLoad = false;
        super.onVisibilityChange(visible);
    }

    @Override
    public final boolean isSatisfied() {
        this.releaseItem();
        return false;
    }

    private boolean handleContextAction(MenuItem item, int position) {
        try {
            boolean result = true;
            // Only one context action runs at a time; false is returned if another holds
            // actionBusy.
            if(this.quarantine == null || !this.actionBusy.compareAndSet(false, true)) {
                return false;
            }
            boolean showProgress = false;
            int menuId = item.getItemId();
            // Converts the list position to an items index.
            int itemPos = position - offset;
            switch(menuId) {
                // Restore shows no confirmation and goes straight to the progress task after
                // recording the pending item.
                case R.id.itemRestore: {
                    synchronized(itemsLock) {
                        if(items == null || position == AdapterView.INVALID_POSITION || itemPos < 0 || items.size() <= itemPos) {
                            this.actionBusy.getAndSet(false);
                            result = false;
                            // This break leaves the switch, not just the synchronized block.
                            break;
                        }
                        ScanQuery qent = (ScanQuery) items.elementAt(itemPos);
                        if(qent.signature == null || qent.fileName == null) {
                            result = false;
                            break;
                        }
                        setAction(QUARANTINE_ACT_RESTORE);
                        PendingItem item2restore = new PendingItem(this);
                        item2restore.path = qent.signature;
                        item2restore.name = qent.fileName;
                        item2restore.index = itemPos;
                        setPendingItem(item2restore);
                        showProgress = true;
                        break;
                    }
                }
                case R.id.itemDelete: {
                    ScanQuery qent = null;
                    // The entry is copied under the lock and then checked outside it.
                    synchronized(this.itemsLock) {
                        if(this.items != null && position != AdapterView.INVALID_POSITION && itemPos >= 0 && this.items.size() > itemPos) {
                            qent = (ScanQuery) this.items.elementAt(itemPos);
                        }
                    }
                    if(position == AdapterView.INVALID_POSITION || qent == null || qent.signature == null || qent.fileName == null) {
                        this.actionBusy.getAndSet(false);
                        result = false;
                        break;
                    }
                    this.setAction(QUARANTINE_ACT_DELETE);
                    PendingItem item2delete = new PendingItem(this);
                    item2delete.path = qent.signature;
                    item2delete.name = qent.fileName;
                    item2delete.index = itemPos;
                    this.setPendingItem(item2delete);
                    // The flag is set before the dialog so that the row stays disabled until a
                    // button or cancel clears it.
                    this.pendingOperation = true;
                    this.showDialog(QUARANTINE_DELETE_DLG);
                    break;
                }
                case R.id.itemDeleteAll: {
                    int length = 0;
                    synchronized(this.itemsLock) {
                        if(this.items != null) {
                            length = this.items.size();
                        }
                    }
                    // Delete all is offered only while at least one entry is loaded.
                    if(length <= 0) {
                        this.actionBusy.getAndSet(false);
                        result = false;
                        break;
                    }
                    this.setAction(QUARANTINE_ACT_DELETE_ALL);
                    this.pendingOperation = true;
                    this.showDialog(QUARANTINE_DELETE_ALL_DLG);
                    break;
                }
                default: {
                    this.actionBusy.getAndSet(false);
                    result = false;
                    break;
                }
            }
            if(showProgress) {
                progressDialog.show();
            }

            return result;
        } catch(IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public final void onHide() {
        this.unbind();
        super.onHide();
    }

    @Override
    public final void onShow() {
        super.onShow();
        this.bind();
    }

    @Override
    public final void trackScreen(boolean selfTrack) {
        if(!selfTrack) {
            this.bind();
        }
        super.trackScreen(selfTrack);
    }

    private void unbind() {
        // Acts only on the attached-to-detached transition, so repeated hides detach once.
        if(this.attached.compareAndSet(true, false)) {
            this.resetMore();
            this.quarantineListener.setHandler(null);
            this.quarantine.compact();
        }

    }

    private void bind() {
        if(this.attached.compareAndSet(false, true)) {
            // The handler is set before the callback is registered so that entries delivered right
            // away have a target.
            this.quarantineListener.setHandler(this);
            this.quarantine.setCallback(this.quarantineListener);

            this.setAction(QUARANTINE_ACT_LOAD);
            // With nothing loaded, a progress task is shown to drive getProgress. Otherwise
            // the cached rows are redrawn.
            if(this.items.size() == 0) {
                this.progressDialog = new ProgressTask(this.fragment.getActivity(), this, 0, this.context.getString(R.string.str_av_additional_quarantine_progress));
                this.progressDialog.show();
            } else {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // When already attached, the list is allowed to fill its parent if there are entries.
            this.updateEmptyView(false);
        }

    }

    @Override
    public final int getLayoutId() {
        return R.raw.avquarantine;
    }

    @Override
    public final int getPageId() {
        return 5;
    }

    private void updateEmptyView(boolean hide) {
        // A zero total always shows the empty text, whatever hide says; with entries, hide set to
        // true leaves the views as they are.
        if(this.itemCount.get() == 0) {
            ViewGroup.LayoutParams params = this.listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.listView.setLayoutParams(params);
            this.emptyText.setVisibility(View.VISIBLE);
        } else if(!hide) {
            this.emptyText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = this.listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.FILL_PARENT;
            this.listView.setLayoutParams(params);
        }

    }
}
