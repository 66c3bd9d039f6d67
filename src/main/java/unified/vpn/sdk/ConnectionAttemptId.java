/*
 * Parcelable wrapper around an attempt id string. writeToParcel writes only that string, and
 * describeContents reports no file descriptors.
 */
package unified.vpn.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionAttemptId implements Parcelable {
    final String id;

    public ConnectionAttemptId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
