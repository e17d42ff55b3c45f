/*
 * Receives an activation task's step, progress, failure and result reports.
 */
package unnamed;

public interface ActivationProgressListener
{
    void onStep(final int p0);
    
    void onFailure(final int p0, final int p1, final String p2);
    
    void onResult(final int p0, final ActivationResult p1);
    
    void onProgress(final int p0);
}
