/*
 * Result of an executed command: a success flag, a code, and long, string or list values.
 */
package unnamed;

import java.util.Vector;

public interface Response {
    boolean isSuccess();

    int getCode();

    long getLongValue();

    String getStringValue();

    Vector getValues();
}
