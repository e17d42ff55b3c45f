/*
 * Matches any string containing an asterisk; the string must not be null.
 */
package unnamed;

public final class WildcardFilter
  implements StringFilter
{
  public final boolean matches(String str)
  {
    return str.contains("*");
  }
}
