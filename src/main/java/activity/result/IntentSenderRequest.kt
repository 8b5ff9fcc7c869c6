/*
 * Parcelable description of an IntentSender launch: the sender, an optional fill-in Intent, and a
 * flags mask with its values. writeToParcel emits them in that fixed order, both objects through
 * writeParcelable, which also records a null fill-in, and then the two ints.
 */
package activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.b_2

public class IntentSenderRequest : Parcelable {
  public val intentSender: IntentSender

  public val fillInIntent: Intent?

  public val flagsMask: Int

  /**
   * Used together with flagsMask, and written to the parcel after the mask.
   */
  public val flagsValues: Int

  public constructor(
    intentSender: IntentSender,
    fillInIntent: Intent?,
    flagsMask: Int,
    flagsValues: Int
  ) {
    this.intentSender = intentSender
    this.fillInIntent = fillInIntent
    this.flagsMask = flagsMask
    this.flagsValues = flagsValues
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(intentSender, flags)
    dest.writeParcelable(fillInIntent, flags)
    dest.writeInt(flagsMask)
    dest.writeInt(flagsValues)
  }

  public companion object {
    @JvmField
    @Suppress("UNCHECKED_CAST")
    public val CREATOR: Parcelable.Creator<IntentSenderRequest> =
      b_2(7) as Parcelable.Creator<IntentSenderRequest>
  }
}
