package de.raldarel.android

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.bindPlaybackService
import testing.freshDatabase

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun startShowsTheTabBar() {
        bindPlaybackService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println(texts(activity.window.decorView).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
