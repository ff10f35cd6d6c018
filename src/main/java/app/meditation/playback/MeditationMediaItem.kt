/*
 * Describes a playable media item by title, album and optional icon, written into a Parcel by hand
 * so it can be put into a Bundle.
 */
package app.meditation.playback

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class MeditationMediaItem(
    val title: String,
    val album: String,
    val icon: Bitmap?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(album)
        out.writeParcelable(icon, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeditationMediaItem> {
            // Reads the fields in the same order writeToParcel writes them: title, album, then
            // icon. Changing one side alone would misread the parcel.
            override fun createFromParcel(parcel: Parcel) = MeditationMediaItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(MeditationMediaItem::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<MeditationMediaItem?> = arrayOfNulls(size)
        }
    }
}
