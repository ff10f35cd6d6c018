/*
 * Maps the device's densityDpi to one of six density buckets.
 */
package app

import android.content.Context
import android.util.DisplayMetrics

data class ScreenDensityProvider(
    private val context: Context
) {

    enum class ScreenDensity {
        LDPI,
        MDPI,
        HDPI,
        XHDPI,
        XXHDPI,
        XXXHDPI;

        companion object {

            /**
             * Used for any densityDpi value not listed in getDensity.
             */
            val DEFAULT = XHDPI
        }
    }

    fun getDensity(): ScreenDensity {
        // Intermediate densities go to the nearest listed bucket: TV maps to HDPI, 280 to XHDPI,
        // 360, 400 and 420 to XXHDPI, and 560 to XXXHDPI. Any other value, for example a density
        // with no case here, falls back to XHDPI.
        return when (context.resources.displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> ScreenDensity.LDPI
            DisplayMetrics.DENSITY_MEDIUM -> ScreenDensity.MDPI
            DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH -> ScreenDensity.HDPI
            DisplayMetrics.DENSITY_280, DisplayMetrics.DENSITY_XHIGH -> ScreenDensity.XHDPI
            DisplayMetrics.DENSITY_360, DisplayMetrics.DENSITY_400, DisplayMetrics.DENSITY_420,
            DisplayMetrics.DENSITY_XXHIGH -> ScreenDensity.XXHDPI
            DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> ScreenDensity.XXXHDPI
            else -> ScreenDensity.DEFAULT
        }
    }
}
