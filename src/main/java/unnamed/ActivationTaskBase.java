/*
 * Base for activation tasks: subclasses implement execute and report through the listener and
 * response handler held here.
 */
package unnamed;

public abstract class ActivationTaskBase
{
    public static final String APP_ID = "1465";
    public static final int[] APP_ID_DIGITS;
    
    protected ActivationProgressListener listener;
    protected ResponseHandler responseHandler;
    
    public abstract void execute();
    
    public final void setListener(final ActivationProgressListener listener) {
        this.listener = listener;
    }
    
    static {
        // Single element, the parsed value of APP_ID.
        APP_ID_DIGITS = new int[] { Integer.valueOf(APP_ID) };
    }
}
