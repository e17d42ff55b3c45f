/*
 * Fixed permission matrix of 48 features by three license-state columns, in which a cell of 1
 * allows the feature. LicenseManager.isFeatureEnabled picks the column from its cached native
 * state. Each column allows a subset of the one before it: column 0 allows all 48 features, column
 * 1 allows 24 and column 2 allows 11.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Static-only lookup, with the table filled once by the static initializer before first use.
 */
public final class LicenseFeatureTable {
  // one row per feature, one column per license state
  private static final SparseArray featureTable = new SparseArray(48);

  /**
   * Returns false for feature 48 or above and for state column 3 or above; otherwise true only
   * when the cell is 1. A negative feature or state has no row or column and throws. Example:
   * feature 3 reads the row {1, 1, 0}, so it is allowed in column 1 and not in column 2.
   */
  public static boolean isFeatureAllowed(int feature, int licenseState) {
    return ((feature >= 48) || (licenseState >= 3) || (((Integer[])featureTable.get(feature))[licenseState].intValue() != 1)) ? false : true;
  }

  /**
   * Rows 0 to 47 must all be present, because a missing row makes the lookup throw rather than
   * return false.
   */
  static
  {
    // Column 0 is 1 in every row, so the state mapped to column 0 allows everything.
    featureTable.put(0, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(1, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(2, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    // Column 1 is 1 for the 11 column-2 features (5, 11, 20, 25, 29, 32, 35, 38, 42, 46 and 47)
    // plus 3, 6, 7, 8, 14, 15, 16, 19, 23, 30, 33, 40 and 44.
    featureTable.put(3, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(4, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(5, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(6, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(7, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(8, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(9, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(10, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(11, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(12, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(13, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(14, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(15, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(16, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(17, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(18, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(19, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(20, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(21, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(22, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(23, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(24, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(25, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(26, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(27, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(28, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(29, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(30, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(31, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(32, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(33, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(34, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(35, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(36, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(37, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(38, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(39, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(40, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(41, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(42, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(43, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(44, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(0) });
    featureTable.put(45, new Integer[] { Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(0) });
    featureTable.put(46, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
    featureTable.put(47, new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
  }
}
