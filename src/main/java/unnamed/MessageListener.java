/*
 * Callback that receives a numeric code together with a message string.
 */
package unnamed;

public interface MessageListener
{
  public abstract void onMessage(int code, String message);
}
