/*
 * Holds the entry that a pending action targets: its items index, its name and its signature as
 * path.
 */
package unnamed;

final class PendingItem {

    int index;
    String name;
    String path;

    PendingItem(QuarantineDetailPage page) {
    }

}
