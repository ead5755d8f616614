/*
 * Provides shared behavior for call-to-action screens: it records a successful CTA answer, opens a
 * configured link and picks the button label. openLink submits the answer first. Only when the
 * settings are link-type with a non-blank URL does it build a VIEW intent and post its launch
 * after a delay. A failure to start the activity is caught, and a toast appears only for a closed
 * survey. resolveButtonText prefers the configured text, then a given message, then a string
 * chosen by CTA type.
 */
package survey.cta

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.survey.IntegerIds
import app.survey.StringIds
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import base.BaseSurveyFragment

abstract class BaseCtaFragment<T : ColorScheme> : BaseSurveyFragment<T>() {

    /**
     * Any exception from startActivity is caught, for example when no app handles the URI. When
     * isForClosedSurvey is false, the failure is silent.
     */
    private fun launchActivity(activity: FragmentActivity, intent: Intent, isForClosedSurvey: Boolean) {
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            if (isForClosedSurvey) {
                Toast.makeText(requireContext(), getString(StringIds.ctaErrorMessage), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one, such as the main thread. If baseDelay were 300, the launch would wait 400 ms.
     */
    private fun launchActivityDelayed(activity: FragmentActivity, intent: Intent, isForClosedSurvey: Boolean) {
        // Starts the activity after the resource-defined delay plus 100 ms.
        Handler().postDelayed({
            launchActivity(activity, intent, isForClosedSurvey)
        }, (activity.resources.getInteger(IntegerIds.baseDelay) + 100).toLong())
    }

    protected fun openLink(ctaPoint: SurveyCtaSurveyPoint?, isForClosedSurvey: Boolean) {
        // The success answer is submitted before any check, so it is sent even when no link opens
        // (a null point, non-link settings or a blank URL).
        val answer = SurveyAnswer()
        answer.ctaSuccess = true
        answerSubmitter.submitAnswer(answer)

        if (ctaPoint?.ctaSettings is ButtonLinkCtaSettings) {
            val url = (ctaPoint.ctaSettings as ButtonLinkCtaSettings).link
            // A null or blank URL ends here with the answer already submitted.
            if (url.isNullOrBlank()) {
                return
            }

            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            launchActivityDelayed(requireActivity(), intent, isForClosedSurvey)
        }
    }

    protected fun resolveButtonText(ctaPoint: SurveyCtaSurveyPoint?, defaultMessage: String?): String {
        // Next and close settings get their own default labels; all other settings, or a null
        // point, get the generic one. A detached fragment has no context and yields "".
        val default: String = when (ctaPoint?.ctaSettings) {
            is ButtonNextCtaSettings -> context?.getString(StringIds.nextButton) ?: ""
            is ButtonCloseCtaSettings -> context?.getString(StringIds.closeButton) ?: ""
            else -> context?.getString(StringIds.defaultButton) ?: ""
        }

        // Prefer the configured button text, then the given message, then the default for the CTA type.
        return when {
            // For example, a blank button text with the message "Done" yields "Done". The !!
            // cannot fail, because each earlier branch was checked non-blank and the fallback is
            // non-null.
            ctaPoint?.ctaSettings?.buttonText.isNullOrBlank().not() -> ctaPoint?.ctaSettings?.buttonText
            defaultMessage.isNullOrBlank().not() -> defaultMessage
            else -> default
        }!!
    }
}
