/*
 * Abstract source of integers whose companion object is a serializable default instance. The
 * companion forwards both calls to one platform generator.
 */
package app.random

import app.platform.PlatformRandoms
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int
    abstract fun nextIntBounded(bound: Int): Int
    
    // Default instance that delegates to the platform's random source
    companion object DefaultRandomSource : RandomSource(), Serializable {
        /**
         * Fetched once, when the companion is initialized, and shared by every caller.
         */
        private val instance = PlatformRandoms.instance.defaultRandom()

        override fun nextInt(): Int {
            return instance.nextInt()
        }

        override fun nextIntBounded(bound: Int): Int {
            return instance.nextIntBounded(bound)
        }
    }
}
