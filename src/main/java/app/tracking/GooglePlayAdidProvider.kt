package app.tracking

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The Google Play advertising id and the user's ad tracking choice. Both block on Play services,
 * so they are read off the main thread.
 */
class GooglePlayAdidProvider(private val context: Context) {

    fun getAdvertisingId(): String = AdvertisingIdClient.getAdvertisingIdInfo(context).id

    fun isAdTrackingEnabled(): Boolean = !AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled
}
