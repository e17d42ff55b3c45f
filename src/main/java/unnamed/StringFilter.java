/*
 * Predicate deciding whether a string matches; FilterList and WildcardFilter implement it.
 */
package unnamed;

public interface StringFilter {

  boolean matches(String str);
}
