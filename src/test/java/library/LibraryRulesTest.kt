/*
 * Checks two library rules: parseTagOperator reads each TagOperator name in any case and gives
 * null for an unknown one; LibraryDiffCallback treats topics with the same id as the same item,
 * tells changed content by comparing values, and matches NoResultsHint only with itself.
 */
package library

import app.converter.parseTagOperator
import de.raldarel.android.db.entity.Topic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryRulesTest {

    @Test
    fun tagOperatorIsReadWhateverItsCaseAndAnUnknownOneIsNull() {
        // The lowercased name of the first operator still parses.
        assertEquals(Topic.TagOperator.values().first(), parseTagOperator(Topic.TagOperator.values().first().name.lowercase()))
        Topic.TagOperator.values().forEach { assertEquals(it, parseTagOperator(it.name.uppercase())) }
        assertNull(parseTagOperator("xor"))
    }

    @Test
    fun diffKeepsATopicByItsIdAndSeesItsChangedContent() {
        val diff = LibraryDiffCallback()
        val topic = LibraryItem.Topic2("t1", "Sleep", emptyList())
        // Same id, new title: the same item with changed content.
        val renamed = topic.copy(title = "Rest")
        val filters = LibraryItem.ActiveFilters(emptyList())

        assertTrue(diff.areItemsTheSame(topic, renamed))
        assertFalse(diff.areContentsTheSame(topic, renamed))
        assertFalse(diff.areItemsTheSame(topic, LibraryItem.Topic2("t2", "Sleep", emptyList())))
        // NoResultsHint is the same item as itself but not as filters or a topic.
        assertTrue(diff.areItemsTheSame(LibraryItem.NoResultsHint, LibraryItem.NoResultsHint))
        assertFalse(diff.areItemsTheSame(filters, LibraryItem.NoResultsHint))
        assertFalse(diff.areItemsTheSame(LibraryItem.NoResultsHint, topic))
        assertTrue(diff.areContentsTheSame(filters, LibraryItem.ActiveFilters(emptyList())))
    }
}
