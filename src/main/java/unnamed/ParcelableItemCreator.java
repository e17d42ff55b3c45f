/*
 * Parcelable.Creator for ParcelableItem that rebuilds each item through its Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return newInstance(in);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return createArray(size);
  }
  
  private static ParcelableItem newInstance(Parcel parcel) {
    return new ParcelableItem(parcel);
  }
  
  private static ParcelableItem[] createArray(int size) {
    // A typed ParcelableItem array, so the result can be cast to ParcelableItem[].
    return new ParcelableItem[size];
  }
}
