package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The request argument an MDM client sends with its binder calls: a code and a text, read in the
 * order writeToParcel writes them.
 */
public final class ClientRequest implements Parcelable {
  private int code;

  private String text;

  public ClientRequest(Parcel parcel) {
    code = parcel.readInt();
    text = parcel.readString();
  }

  public static final Parcelable.Creator CREATOR = new DataParcelCreator();

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(code);
    dest.writeString(text);
  }
}
