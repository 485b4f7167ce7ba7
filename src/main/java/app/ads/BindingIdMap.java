/*
 * Static table that maps binding ids 0 and 1 to their variable names.
 */
package app.ads;

import android.util.SparseArray;

public abstract class BindingIdMap {
  public static final SparseArray idNames = new SparseArray<>(2);

  static {
    idNames.put(0, "_all");
    idNames.put(1, "locationBean");
  }
}
