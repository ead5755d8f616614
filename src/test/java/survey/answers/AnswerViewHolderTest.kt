/*
 * Inflates the radio and text-input answer rows and binds them through their view holders,
 * checking the title, checked state, click forwarding and colour contrast. The text-input holder
 * is also rebound to a second answer, as a recycled row would be. This shows that its comment
 * field follows whichever answer is currently bound.
 */
package survey.answers

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import app.survey.LayoutIds
import app.survey.ViewIds
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnswerViewHolderTest {
    private val scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)

    private fun inflate(layout: Int): View {
        // A new activity per inflation gives the layout a themed context.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Inflated against a throwaway FrameLayout without attaching, so layout params are built
        // for it but the row has no parent.
        return LayoutInflater.from(activity).inflate(layout, FrameLayout(activity), false)
    }

    /** A checked row's fill is the answer colour at its background's alpha (SRC_IN), here over a white page. */
    private fun assertTitleReadableOnCheckedFill(row: View, title: Int) {
        // The background's default colour carries the alpha at which the answer colour is drawn
        // when checked.
        val alpha = Color.alpha((row.background as GradientDrawable).color!!.defaultColor)
        val fill = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(scheme.answer, alpha), Color.WHITE)
        // 4.5 is the usual minimum contrast ratio for normal text.
        assertTrue(ColorUtils.calculateContrast(row.findViewById<TextView>(title).currentTextColor, fill) >= 4.5)
    }

    @Test
    fun radioRowBindsTitleCheckedStateAndClick() {
        val row = inflate(LayoutIds.radioAnswer)
        val holder = RadioAnswerViewHolder(row, scheme, false)
        var clicks = 0
        // Bound as checked, with a click handler that counts calls.
        holder.bind(QuestionPointAnswer(1, "Yes"), true) { clicks++ }
        assertEquals("Yes", row.findViewById<TextView>(ViewIds.radioAnswerTitle).text)
        val radio = row.findViewById<RadioButton>(ViewIds.radioAnswerRadio)
        assertTrue(radio.isChecked)
        assertTitleReadableOnCheckedFill(row, ViewIds.radioAnswerTitle)
        // A click on the whole row reaches the handler passed to bind.
        row.performClick()
        assertEquals(1, clicks)

        // Rebinding the same holder replaces the title and checked state, as a recycled row needs.
        holder.bind(QuestionPointAnswer(2, "No"), false) {}
        assertEquals("No", row.findViewById<TextView>(ViewIds.radioAnswerTitle).text)
        assertFalse(radio.isChecked)
    }

    @Test
    fun commentInputShowsOnlyWhenCheckedAndKeepsTypedText() {
        val row = inflate(LayoutIds.textInputAnswer)
        val holder = TextInputAnswerViewHolder(row, scheme, true)
        val input = row.findViewById<View>(ViewIds.textInputAnswerInput)
        // The input container is searched for its one EditText child rather than relying on a
        // child position.
        val edit = (input as ViewGroup).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
            .filterIsInstance<EditText>().single()
        // The third argument is the answer's existing comment, which the input shows once bound.
        val other = QuestionPointAnswer(1, "Other", "so far")
        var clicks = 0
        holder.bind(other, true) { clicks++ }
        assertEquals("Other", row.findViewById<TextView>(ViewIds.textInputAnswerTitle).text)
        assertTrue(row.findViewById<RadioButton>(ViewIds.textInputAnswerRadio).isChecked)
        assertTitleReadableOnCheckedFill(row, ViewIds.textInputAnswerTitle)
        // A checked row shows the input at wrap_content height; unchecked, the height is set to 0.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, input.layoutParams.height)
        assertEquals("so far", edit.text.toString())
        edit.setText("typed")
        // Typing writes straight through to the bound answer's comment.
        assertEquals("typed", other.comment)
        row.performClick()
        assertEquals(1, clicks)

        // Rebound to an unchecked answer, the row hides the input and no longer writes to the first one.
        val plain = QuestionPointAnswer(2, "Plain")
        holder.bind(plain, false) {}
        assertEquals(0, input.layoutParams.height)
        assertFalse(row.findViewById<RadioButton>(ViewIds.textInputAnswerRadio).isChecked)
        edit.setText("later")
        assertEquals("typed", other.comment)
        assertEquals("later", plain.comment)
    }
}
