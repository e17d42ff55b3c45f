/*
 * Parcelable.Creator for ClientRequest that rebuilds each request through its Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class DataParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return newInstance(in);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return createArray(size);
  }
  
  private static ClientRequest newInstance(Parcel parcel) {
    return new ClientRequest(parcel);
  }
  
  private static ClientRequest[] createArray(int size) {
    // A typed ClientRequest array, so the result can be cast to ClientRequest[].
    return new ClientRequest[size];
  }
}
