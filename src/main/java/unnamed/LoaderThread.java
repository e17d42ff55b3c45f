/*
 * Loads one window of entries after a short delay. run waits up to 150 ms on wakeLock, and wakeUp
 * ends that wait early. Unless the thread is interrupted, it then optionally moves offset to the
 * lowest recently shown position, sets loadCount and asks the quarantine for position entries from
 * offset. Finally it posts an AdapterRefresher to the UI thread if the page is attached.
 */
package unnamed;

final class LoaderThread extends Thread {

    final QuarantineDetailPage owner;
    private Object wakeLock = new Object();
    private boolean ready = false;
    private boolean refresh = false;

    /**
     * This holds the page size passed to the constructor, not a list position.
     */
    private int position = 0;

    public LoaderThread(QuarantineDetailPage att, int size, boolean flag) {
        super();
        this.owner = att;
        this.position = size;
        this.refresh = flag;
    }

    public final void wakeUp() {
        this.ready = false;
        synchronized(this.wakeLock) {
            this.wakeLock.notifyAll();
        }

    }

    @Override
    public final void run() {
        boolean exception = false;
        synchronized(this.wakeLock) {
            try {
                this.wakeLock.wait(150);
            } catch(InterruptedException e) {
                e.printStackTrace();
                exception = true;
            }
        }
        if(!exception) {
            this.ready = true;
            if(this.refresh) {
                this.owner.offset = this.owner.getMinRecentPosition();
            }
            this.owner.markMore();
            this.owner.loadCount = this.position;
            // Arguments are listener, count and start; with a page size of 36 and offset 20,
            // entries are requested from 20 onward.
            this.owner.quarantine.setLimits(this.owner.quarantineListener, this.position, this.owner.offset);
            this.notifyListener();
        }

    }

    private void notifyListener() {
        if(this.ready) {
            if(this.owner.attached.get()) {
                this.owner.fragment.getActivity().runOnUiThread(new AdapterRefresher(this));
            }
            this.ready = false;
        }

    }
}
