/*
 * Bounded ring buffer of strings with a fixed capacity of 10 that hands queued items from
 * producers to a blocking consumer. head is the next slot to read, tail the next to write and
 * count the number held, all guarded by the object's monitor.
 */
package unnamed;

import com.evvania.antivirus.AvApplicationsMonitor;

public final class StringQueue {
    private String[] buffer;
    private int head;
    private int tail;
    private int count;

    public StringQueue(AvApplicationsMonitor avApplicationsMonitor, int i) {
        this.head = 0;
        this.tail = 0;
        this.count = 0;
        this.buffer = new String[10];
    }

    public final synchronized String take() {
        String str;
        // Returns only once an item is present, or null when the waiting thread is interrupted.
        while (this.count == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        str = this.buffer[this.head];
        this.count--;
        // head wraps back to 0 after slot 9, and tail in put does the same.
        this.head++;
        if (this.head == this.buffer.length) {
            this.head = 0;
        }
        return str;
    }

    // Empties the buffer
    public final synchronized void clear() {
        this.head = 0;
        this.tail = 0;
        this.count = 0;
    }

    // Drops the item when the buffer is full
    public final synchronized void put(String str) {
        if (this.count != this.buffer.length) {
            this.buffer[this.tail] = str;
            this.count++;
            this.tail++;
            if (this.tail == this.buffer.length) {
                this.tail = 0;
            }
            // Wakes threads blocked in take; a dropped item wakes nobody.
            notifyAll();
        }
    }
}
