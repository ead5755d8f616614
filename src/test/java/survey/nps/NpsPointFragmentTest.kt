/*
 * Robolectric tests that render the NPS point fragment on a phone, a wider phone and a tablet, and
 * check its 0 to 10 scale, its end-point captions and what a click submits. show hosts a fresh
 * fragment with a fixed scheme and a submitter that appends to answers. The helpers then read the
 * RecyclerView's attached items, their labels and the two descriptions. Screen size comes from the
 * class and method @Config qualifiers.
 */
package survey.nps

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.survey.ViewIds
import base.BaseSurveyFragment
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class NpsPointFragmentTest {
    /**
     * JUnit makes a new instance per test, so this starts empty; every fragment shown within one
     * test appends here.
     */
    private val answers = mutableListOf<SurveyAnswer>()

    private fun show(layout: AnswerLayout, left: String?, right: String?): View {
        val point = SurveyNpsSurveyPoint(SurveyNpsPointSettings(layout, left, right))
        val fragment = NpsPointFragment.FragmentFactory.newInstance(point).apply {
            scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
            answerSubmitter = BaseSurveyFragment.AnswerSubmitter { answers += it }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs queued main-thread work so the list has bound and laid out its items before the
        // helpers read them.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    private fun View.recycler() = findViewById<RecyclerView>(ViewIds.npsRecyclerView)

    /**
     * Only attached children are counted, not the adapter's items; the tall screens let all 11
     * fit.
     */
    private fun RecyclerView.items() = (0 until childCount).map { getChildAt(it) }

    private fun View.label() = this as? TextView ?: (this as ViewGroup).getChildAt(0) as TextView

    private fun RecyclerView.labels() = items().map { it.label() }

    /**
     * A description that is not VISIBLE gives null; one that is shown but blank gives an empty
     * string.
     */
    private fun View.captions() = listOf(ViewIds.npsLeftDescription, ViewIds.npsRightDescription)
        .map { findViewById<TextView>(it).let { v -> if (v.visibility == View.VISIBLE) v.text.toString() else null } }

    private fun clickAndCheck(recycler: RecyclerView, value: Int) {
        // The number is the text before the first space: "7 - Never" and "7" both give "7", since
        // substringBefore keeps the whole text when there is no space.
        recycler.labels().first { it.text.toString().substringBefore(" ") == "$value" }.performClick()
        assertEquals("$value", answers.last().answer)
        assertEquals(value.toLong(), answers.last().answerId)
    }

    @Test
    fun showsElevenOptionsAndSubmitsTheClickedOne() {
        val view = show(AnswerLayout.Default, "Never", "Always")
        val recycler = view.recycler()
        val labels = recycler.labels()
        assertEquals(11, labels.size)
        // Phone default: a vertical scale, captions on its end points, descriptions hidden.
        assertEquals(LinearLayoutManager.VERTICAL, (recycler.layoutManager as LinearLayoutManager).orientation)
        // single also proves that only one label starts with "0"; "10" starts with "1".
        assertEquals("0 - Never", labels.single { it.text.startsWith("0") }.text)
        assertEquals("10 - Always", labels.single { it.text.startsWith("10") }.text)
        assertEquals(listOf(null, null), view.captions())
        clickAndCheck(recycler, 7)

        // A blank caption leaves the end point's bare number.
        val blank = show(AnswerLayout.Default, " ", null).recycler().labels().map { it.text.toString() }
        assertTrue(blank.containsAll(listOf("0", "10")))
    }

    @Test
    @Config(qualifiers = "w500dp-h1000dp")
    fun phoneHorizontalIsATwoRowGridWithSpacing() {
        val view = show(AnswerLayout.Horizontal, "Never", " ")
        val recycler = view.recycler()
        assertEquals(2, (recycler.layoutManager as StaggeredGridLayoutManager).spanCount)
        // Here the captions sit in the descriptions: the left reads "0 - Never", and the blank
        // right one is shown but empty.
        assertEquals(listOf("0 - Never", ""), view.captions())
        val items = recycler.items()
        assertEquals(11, items.size)
        assertTrue(recycler.getItemDecorationAt(0) is NpsSpacingDecoration)
        // 500dp less 2 x 16dp padding, 5 gaps of 8dp: points capped at 56, edges (468 - 336 - 40) / 2,
        // the second row shifted by half a point and gap; 0-5 fill the first row and 6-10 the second.
        assertTrue(items.all { it.label().width == 56 && it.label().height == 56 })
        // With no density qualifier Robolectric uses mdpi, one pixel per dp, so these pixel checks
        // read as dp; the 8 is the gap below each point.
        assertTrue(items.all { recycler.layoutManager!!.getBottomDecorationHeight(it) == 8 })
        val rows = items.groupBy { (it.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex }
            .mapValues { (_, row) -> row.sortedBy { it.left }.map { it.label().text.toString() to it.left } }
        // Traced: 468 - 6 x 56 - 40 = 92, halved to 46; each point is 56 + 8 = 64 further on, and
        // row two starts 32 later, so 6 sits at 78 and 10 at 334.
        val expected = mapOf(
            0 to (0..5).map { "$it" to 46 + it * 64 },
            1 to (6..10).map { "$it" to 46 + 32 + (it - 6) * 64 },
        )
        assertEquals(expected, rows)
        clickAndCheck(recycler, 6)
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-land")
    fun tabletShowsOnePlainRowForEveryLayout() {
        // answers grows over the loop; clickAndCheck reads only the newest entry.
        for (layout in AnswerLayout.values()) {
            val view = show(layout, null, "Always")
            val recycler = view.recycler()
            assertEquals(0, recycler.itemDecorationCount)
            assertEquals(LinearLayoutManager.HORIZONTAL, (recycler.layoutManager as LinearLayoutManager).orientation)
            assertEquals((0..10).map { "$it" }, recycler.labels().sortedBy { it.left }.map { it.text.toString() })
            // The null left caption gives a shown, empty description, not the hidden one of the
            // phone default.
            assertEquals(listOf("", "Always"), view.captions())
            clickAndCheck(recycler, 10)
        }
    }
}
