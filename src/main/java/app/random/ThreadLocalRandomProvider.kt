/*
 * Hands out the Random held in its own RandomStorage on each request.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {

    private val randomStorage = RandomStorage()

    override fun getRandom(): Random {
        return randomStorage.get()
    }
}
