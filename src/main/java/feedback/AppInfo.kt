/*
 * Holds fixed app version values and device details read from android.os.Build.
 */
package feedback

import android.os.Build

class AppInfo {

    val versionName = "2.55.0"
    val versionCode = 256
    val androidVersion = Build.VERSION.RELEASE
    val deviceManufacturer = Build.MANUFACTURER
    val deviceModel = Build.MODEL
}
