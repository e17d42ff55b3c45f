package unnamed;

import com.dorrarex.components.ipm.Request;

/**
 * Supplies one request for IPM traffic.
 */
public interface RequestProvider {
   /**
    * Returns request of this provider.
    */
    public Request getRequest();
}
