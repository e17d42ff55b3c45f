/*
 * Receives log lines from LogcatReader; a null keyword accepts every tagged line.
 */
package unnamed;

public interface LogLineMatcher {
  public String getKeyword();

  public boolean matches(String str);
}
