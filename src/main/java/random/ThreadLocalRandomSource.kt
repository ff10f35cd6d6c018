/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread uses its own generator.
 */
package random

import app.random.RandomProvider
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomProvider() {
    override fun random(): java.util.Random {
        return ThreadLocalRandom.current()
    }
}
