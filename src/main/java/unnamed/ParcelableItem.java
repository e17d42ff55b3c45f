/*
 * Parcelable pair of an int code and a text, read back through ParcelableItemCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItem implements Parcelable {
  private int code;
  
  private String text;
  
  public ParcelableItem(Parcel parcel) {
    readFromParcel(parcel);
  }
  
  /**
   * Android looks up this CREATOR field by name to rebuild items.
   */
  public static final Parcelable.Creator CREATOR =
    new ParcelableItemCreator();
  
  private void readFromParcel(Parcel parcel) {
    code = parcel.readInt();
    text = parcel.readString();
  }
  
  @Override
  public final int describeContents() {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Write order must match readFromParcel: the int first, then the string.
    dest.writeInt(code);
    dest.writeString(text);
  }
}
