/*
 * Builds a SurveyFormFragment from a list of form fields and checks the views it creates, the live
 * submit state it reports while fields are edited, and validate() and collectAnswers(). Each text
 * or email field becomes a row of label, input and error text, while confirmation and
 * security-info fields get their own views. submitStates records each value the fragment reports,
 * so the tests can trace exactly when the form became submittable.
 */
package survey.form

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseSurveyFragment
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import controls.ConfirmationView
import controls.SecurityInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyFormFragmentTest {
    /**
     * Holds every submit state the fragment reports, oldest first.
     */
    private val submitStates = mutableListOf<Boolean>()
    private lateinit var fragment: SurveyFormFragment
    private lateinit var fields: LinearLayout

    /**
     * Each call builds a fresh fragment and activity; the fragment's root view is the column of
     * field rows.
     */
    private fun show(vararg allFields: SurveyFormField) {
        fragment = SurveyFormFragment.FormFragmentFactory.newInstance(SurveyFormSurveyPoint(allFields.toList())).apply {
            scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
            surveySubmitState = BaseSurveyFragment.SurveySubmitState { submitStates += it }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        fields = fragment.requireView() as LinearLayout
    }

    /**
     * These helpers rely on each text row holding its label, input and error text at children 0, 1
     * and 2.
     */
    private fun input(i: Int) = (fields.getChildAt(i) as LinearLayout).getChildAt(1) as EditText
    private fun label(i: Int) = ((fields.getChildAt(i) as LinearLayout).getChildAt(0) as TextView).text.toString()
    private fun error(i: Int) = (fields.getChildAt(i) as LinearLayout).getChildAt(2) as TextView

    @Test
    fun showsOneViewPerFieldFollowsValidityAndCollectsAnswers() {
        show(
            SurveyFormField(1, "Name", "text", true), SurveyFormField(2, "Email", "email", true),
            SurveyFormField(3, "Note", "text", false), SurveyFormField(4, "I agree", "confirmation", true),
            SurveyFormField(5, "We keep it safe", "security_info", false)
        )
        assertEquals(5, fields.childCount)
        // Required fields get a trailing * on their label.
        assertEquals(listOf("Name*", "Email*", "Note"), (0..2).map { label(it) })
        assertTrue(fields.getChildAt(3) is ConfirmationView && fields.getChildAt(4) is SecurityInfoView)

        input(0).setText("Ann")
        input(1).setText("ann@example")
        input(1).append(".com")
        // One state per edit: a name with an empty email gives false, a partial address without a
        // domain ending is still invalid so gives false, and appending .com makes it true.
        assertEquals(listOf(false, false, true), submitStates)

        ((fields.getChildAt(3) as LinearLayout).getChildAt(0) as CheckBox).isChecked = true
        // Passes once the required confirmation's checkbox, child 0 of its view, is checked.
        assertTrue(fragment.validate())
        val answers = fragment.collectAnswers()
        // The security-info field yields no answer; the empty optional note gives an empty string
        // and the checked confirmation gives the text true.
        assertEquals(listOf(1L, 2L, 3L, 4L), answers.map { it.answerId })
        assertEquals(listOf("text", "email", "text", "confirmation"), answers.map { it.answerType })
        assertEquals(listOf("Ann", "ann@example.com", "", "true"), answers.map { it.content })
    }

    @Test
    fun validateShowsErrorsForEmptyRequiredBadEmailAndUncheckedConfirmation() {
        show(
            SurveyFormField(1, "Name", "text", true), SurveyFormField(2, "Email", "email", true),
            SurveyFormField(3, "Note", "text", false), SurveyFormField(4, "I agree", "confirmation", false)
        )
        input(0).setText("   ")
        input(1).setText("not an email")
        // Whitespace alone counts as empty, so both states stay false.
        assertEquals(listOf(false, false), submitStates)
        assertFalse(fragment.validate())
        assertEquals("This field is required", error(0).text.toString())
        assertEquals("Enter a valid email address", error(1).text.toString())
        assertEquals(View.VISIBLE, error(0).visibility)
        assertEquals(View.VISIBLE, error(1).visibility)
        // The optional note shows no error even though it is empty.
        assertEquals(View.GONE, error(2).visibility)
        // The unchecked confirmation shows its error at child 1, even though this field is not
        // marked required.
        assertEquals(View.VISIBLE, (fields.getChildAt(3) as LinearLayout).getChildAt(1).visibility)

        input(0).setText("Ann")
        input(1).setText(" ann@example.com ")
        // Surrounding spaces do not stop the email from validating, so the state turns true.
        assertEquals(true, submitStates.last())
        // Still false because the confirmation is unchecked, though the email error is now hidden
        // again.
        assertFalse(fragment.validate())
        assertEquals(View.GONE, error(1).visibility)
        ((fields.getChildAt(3) as LinearLayout).getChildAt(0) as CheckBox).isChecked = true
        assertTrue(fragment.validate())
    }
}
