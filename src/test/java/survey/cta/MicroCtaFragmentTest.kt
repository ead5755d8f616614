/*
 * Shows MicroCtaFragment for several CTA settings and checks the submit button's text, its width
 * on phone and tablet, and what a click does. Every click submits a successful CTA answer. Only a
 * link setting with a non-blank link also opens that link with ACTION_VIEW, after a delay.
 */
package survey.cta

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.survey.ViewIds
import base.BaseSurveyFragment
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.CtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class MicroCtaFragmentTest {
    private val answers = mutableListOf<SurveyAnswer>()
    /**
     * Created on first use and shared by every show() in a test.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /**
     * Returns the submit button of the fragment just shown; hideFooter is passed through to the
     * factory.
     */
    private fun show(settings: CtaSettings?, message: String?, hideFooter: Boolean = false): Button {
        val fragment = MicroCtaFragment.Factory.newInstance(SurveyCtaSurveyPoint(settings), message, hideFooter).apply {
            scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
            answerSubmitter = BaseSurveyFragment.AnswerSubmitter { answers += it }
        }
        // replace is used so that repeated calls in one test do not stack fragments in the same
        // container.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView().findViewById(ViewIds.ctaSubmitButton)
    }

    @Test
    fun clickSubmitsSuccessAndOpensTheLinkAfterTheDelay() {
        val button = show(ButtonLinkCtaSettings("Visit", "https://example.com/more"), "Message")
        assertEquals("Visit", button.text)
        // A phone keeps the layout's width.
        assertEquals(0, button.layoutParams.width)
        button.performClick()
        assertTrue(answers.single().ctaSuccess)

        // integer/base_delay (300 ms) plus 100 ms.
        val looper = shadowOf(Looper.getMainLooper())
        // At 399 ms nothing has started; one more millisecond reaches the 400 ms mark and the view
        // intent fires.
        looper.idleFor(Duration.ofMillis(399))
        assertNull(shadowOf(activity).peekNextStartedActivity())
        looper.idleFor(Duration.ofMillis(1))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/more"), intent.data)

        // Other settings and a blank link submit the answer but open nothing.
        for (settings in listOf(ButtonNextCtaSettings(null), ButtonLinkCtaSettings(null, " "), null)) {
            show(settings, null).performClick()
            looper.idleFor(Duration.ofSeconds(1))
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        // One link click plus three clicks from the loop.
        assertEquals(4, answers.count { it.ctaSuccess })
    }

    @Test
    fun buttonTextFallsBackToMessageThenTheTypeDefault() {
        // Button text wins when it is not blank. A blank one falls back to the message, and a
        // blank or missing message falls back to the type default: Next for next, Close for close,
        // and OK for a link or for no settings.
        val cases = listOf(
            Triple(ButtonNextCtaSettings("Go on"), "Message", "Go on"),
            Triple(ButtonNextCtaSettings(" "), "Message", "Message"),
            Triple(ButtonNextCtaSettings(null), " ", "Next"),
            Triple(ButtonCloseCtaSettings(null), null, "Close"),
            Triple(ButtonLinkCtaSettings(null, "https://example.com"), null, "OK"),
            Triple(null, null, "OK"),
        )
        for ((settings, message, expected) in cases) {
            assertEquals(expected, show(settings, message).text.toString())
        }
    }

    /**
     * A landscape screen with 600dp smallest width, so the tablet sizing applies.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1000dp-h700dp-land")
    fun tabletButtonWrapsWithTheFooterHiddenElseSpansTheParent() {
        // With the footer hidden, the button wraps its text yet is held within its constraints.
        val wrapped = show(ButtonNextCtaSettings("Go"), null, hideFooter = true).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.WRAP_CONTENT, wrapped.width)
        assertTrue(wrapped.constrainedWidth)
        // With the footer shown, it fills the parent width with no constraint limiting it.
        val spanning = show(ButtonNextCtaSettings("Go"), null).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.MATCH_PARENT, spanning.width)
        assertTrue(!spanning.constrainedWidth)
    }
}
