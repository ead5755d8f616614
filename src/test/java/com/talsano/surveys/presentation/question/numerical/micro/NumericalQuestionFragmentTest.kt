/*
 * Shows a numerical rating question in a FragmentActivity and checks how its answer rows are laid
 * out at phone and tablet widths, and what a click submits. On a phone the rows run top to bottom
 * from the highest answer, with the end labels joined to the extreme rows. On a tablet they run in
 * one left-to-right row of bare numbers.
 */
package com.talsano.surveys.presentation.question.numerical.micro

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.survey.ViewIds
import base.BaseSurveyFragment
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NumericalQuestionFragmentTest {
    private val answers = mutableListOf<SurveyAnswer>()

    // Shows answers 1..5 (ids 11..15) and returns the rows top to bottom (left to right).
    private fun showRows(): Pair<RecyclerView, List<TextView>> {
        // Labels Bad and Great belong to the lowest and highest answers, and answer n gets id 10 +
        // n.
        val point = SurveyQuestionSurveyPoint(
            SurveyPointNumericalSettings("Bad", "Great"),
            (1..5).map { QuestionPointAnswer(10L + it, "$it") }
        )
        val fragment = NumericalQuestionFragment.Factory.newInstance(point).apply {
            scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
            // Collects every submitted answer, so a test can check that a click submits exactly
            // one.
            answerSubmitter = BaseSurveyFragment.AnswerSubmitter { answers += it }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Layout happens only once the main looper is idled, so the recycler has children
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = fragment.requireView().findViewById<RecyclerView>(ViewIds.numericalRecycler)
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }
        // Sorting by on-screen position gives the order a user sees, whatever order the recycler
        // keeps its children in; this relies on all five rows being attached at these screen
        // sizes.
        return recycler to rows.sortedWith(compareBy({ it.top }, { it.left }))
    }

    /**
     * At 400dp wide the list is vertical and reversed, which puts answer 5 at the top.
     */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    fun phoneShowsReversedRowsWithEndLabelsAndSubmitsClickedAnswer() {
        val (recycler, rows) = showRows()
        val layout = recycler.layoutManager as LinearLayoutManager
        assertTrue(layout.reverseLayout && layout.orientation == LinearLayoutManager.VERTICAL)
        assertEquals(listOf("5 - Great", "4", "3", "2", "1 - Bad"), rows.map { it.text.toString() })

        // rows[0] is the top row, answer 5, whose id is 15.
        rows[0].performClick()
        assertEquals(15L, answers.single().questionAnswerId)
        assertEquals("5", answers.single().answer)
    }

    /**
     * At 800dp wide the rows are not reversed and carry no labels; rows[1] is answer 2, with id
     * 12.
     */
    @Test
    @Config(qualifiers = "w800dp-h1200dp")
    fun tabletShowsOnePlainRow() {
        val (recycler, rows) = showRows()
        val layout = recycler.layoutManager as LinearLayoutManager
        assertFalse(layout.reverseLayout)
        assertEquals(LinearLayoutManager.HORIZONTAL, layout.orientation)
        assertEquals(listOf("1", "2", "3", "4", "5"), rows.map { it.text.toString() })
        rows[1].performClick()
        assertEquals(12L, answers.single().questionAnswerId)
    }
}
