package unnamed;

import java.net.URISyntaxException;

/**
 * A browser's request seen by the local proxy.
 */
public interface HttpRequest {
   UrlParser getUrl() throws URISyntaxException;
}
