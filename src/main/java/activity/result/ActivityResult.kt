/*
 * Parcelable holder for an activity's result code and its optional returned Intent. writeToParcel
 * writes the code, then a presence flag, then the Intent only when it is present, so any reader
 * must consume them in that order.
 */
package activity.result

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.b_2

public class ActivityResult : Parcelable {
  public val resultCode: Int

  public val data: Intent?

  public constructor(data: Intent?, resultCode: Int) {
    this.resultCode = resultCode
    this.data = data
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(resultCode)
    // Writes 1 when an Intent follows and 0 when nothing follows, so a null Intent can be told
    // apart.
    dest.writeInt(if (data == null) 0 else 1)
    data?.writeToParcel(dest, flags)
  }

  override fun toString(): String {
    return ("ActivityResult{"
        + "resultCode="
        + (if (resultCode != RESULT_OK) {
          // For example, a resultCode of 5 prints as resultCode=5.
          if (resultCode != RESULT_CANCELED) resultCode.toString() else "RESULT_CANCELED"
        } else {
          "RESULT_OK"
        })
        + ", data="
        + data
        + '}')
  }

  public companion object {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    public val CREATOR: Parcelable.Creator<ActivityResult> =
      b_2(6) as Parcelable.Creator<ActivityResult>
  }
}
