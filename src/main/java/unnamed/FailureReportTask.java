/*
 * Timer task that calls the owning GpsFindThread's sendFailure when the search timeout fires.
 */
package unnamed;

import java.util.TimerTask;

final class FailureReportTask extends TimerTask {

    private GpsFindThread owner = null;
    
    FailureReportTask(GpsFindThread owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.sendFailure();
    }
    
}
