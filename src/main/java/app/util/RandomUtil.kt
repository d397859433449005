package app.util

import kotlin.random.Random

/**
 * nextInt excludes its upper bound, so randomInt passes max + 1.
 */
object RandomUtil {

    /**
     * A random number from min to max, both included.
     */
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)
}
