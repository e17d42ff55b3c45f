package unnamed;

import java.io.OutputStream;

/**
 * Looks at each request passing the local proxy.
 */
public interface RequestHandler {
   /**
    * @return 1 when the request is blocked (the answer is written to out), 2 when it may pass
    */
   int handle(HttpRequest request, OutputStream out);
}
