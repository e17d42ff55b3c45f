/*
 * Immutable record of a moment in milliseconds, a priority and a size.
 */
package unnamed;

import java.util.Date;

public final class TimeStamp {
    private final long millis;
    private final int priority;
    private final long size;
    
    public TimeStamp(Date date, int priority, long size) {
        // Only the millisecond value is kept, so later changes to the Date do not affect this
        // object.
        this.millis = date.getTime();
        this.priority = priority;
        this.size = size;
    }
    
    public final long getMillis() { 
        return millis; 
    }
    
    public final long getSeconds() { 
        // Integer division truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
        return millis / 1000;
    }

    public final long getSize() {
        return size;
    }    

    public final boolean isPriority() {
        // Any positive priority counts; zero and negative values do not.
        return priority > 0;
    }

}
