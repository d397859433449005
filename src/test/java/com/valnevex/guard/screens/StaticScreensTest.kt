/*
 * Opens five layout-only activities and reads the first TextView of each layout. That TextView
 * must be the first child of the root view inside android.R.id.content, so a different layout
 * structure fails the casts rather than the text comparison.
 */
package com.valnevex.guard.screens

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class StaticScreensTest {
    @Test
    fun eachScreenShowsItsLayout() {
        val texts = listOf(ContentViewActivity::class.java, LayoutOnlyActivity::class.java, PlainPageActivity::class.java,
                SimpleScreenActivity::class.java, StaticPageActivity::class.java).map { cls: Class<out Activity> ->
            val root = Robolectric.buildActivity(cls).setup().get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            ((root as ViewGroup).getChildAt(0) as TextView).text.toString()
        }
        assertEquals(listOf("内容页", "布局页", "普通页面", "简单页面", "静态页面"), texts)
    }
}
