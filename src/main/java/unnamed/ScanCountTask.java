/*
 * Counts the items under the scan path on its own thread and sends the total to listeners, so
 * handleEvent can report percentages.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

final class ScanCountTask
    implements Runnable {
    private ScanTask parentTask;

    ScanCountTask(ScanTask scanTask) {
        parentTask = scanTask;
    }

    @Override
    public final void run() {
        Vector fileList = new Vector();
        // The filled list is discarded; only the count is kept, and totalCount stays 0 until it is
        // set.
        parentTask.owner.totalCount = parentTask.owner.scanner.scanFileList(parentTask.owner.scanPath, fileList);
        synchronized (parentTask.owner.listeners) {
            for (Iterator iterator = parentTask.owner.listeners.iterator(); iterator.hasNext();)
                ((Listener) iterator.next()).onProgress(parentTask.owner.totalCount);
        }
    }
}
