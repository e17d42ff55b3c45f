/*
 * Parses an activation reply body and exposes the resulting ActivationResult.
 */
package unnamed;

public interface ResponseHandler {
    public void onResponse(byte[] responseBody);
    
    public ActivationResult getResult();
}
