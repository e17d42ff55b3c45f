/*
 * Callback given a Response and a ResponseWriter for its reply.
 */
package unnamed;

public interface ResultListener {
    void onResult(Response response, ResponseWriter result);
}
