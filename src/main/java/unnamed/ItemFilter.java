/*
 * Predicate that decides whether a ScanQuery is accepted.
 */
package unnamed;

public interface ItemFilter {

  boolean accept(ScanQuery query);
}
