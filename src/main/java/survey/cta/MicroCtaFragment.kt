/*
 * Shows a call-to-action screen for the micro color scheme, made of one button and a divider. The
 * Factory packs the CTA point, message and footer flag into arguments. The overridden hooks then
 * use them: bindViews looks up the two views and applyColorScheme colors them. onContentCreated
 * reads the arguments back by the same keys to set the label through resolveButtonText and attach
 * a click handler that calls openLink for a survey that is not closed. It also sizes the button.
 * bindViews must run before the other hooks, because they use the lateinit views.
 */
package survey.cta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import app.survey.LayoutIds
import app.survey.ViewIds
import backgrounds.ButtonBackgrounds
import colors.ColorHelper
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import common.SafeClickListener
import survey.util.DisplayUtils

class MicroCtaFragment : BaseCtaFragment<MicroColorScheme>() {

    /**
     * Reading this before bindViews assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var submitButton: Button
    private lateinit var divider: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.microCta, container, false)
    }

    override fun bindViews(view: View) {

        submitButton = view.findViewById(ViewIds.ctaSubmitButton)
        divider = view.findViewById(ViewIds.ctaDivider)
    }

    private fun updateButtonWidth(hideFooter: Boolean) {
        // On non-tablets the button keeps the width set by the inflated layout.
        if (DisplayUtils.isTablet(resources).not()) {
            return
        }

        (submitButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            // With hideFooter the button wraps its text but, through constrainedWidth, cannot grow
            // past its constraints. Without it, the button fills the parent.
            width = if (hideFooter) {
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            } else {
                ConstraintLayout.LayoutParams.MATCH_PARENT
            }
            constrainedWidth = hideFooter
            // Reassigning the params makes the width change take effect in the next layout.
            submitButton.layoutParams = this
        }
    }

    private fun setButton(text: String) {
        submitButton.text = text
    }

    private fun setButtonClickListener(ctaPoint: SurveyCtaSurveyPoint?) {
        submitButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(view: View) {
                // Passing false means a failed link launch shows no toast from this screen.
                openLink(ctaPoint, false)
            }
        })
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {

        val buttonTextColor = ColorHelper.readableOn(colorScheme.button)
        submitButton.setTextColor(buttonTextColor)
        submitButton.background = ButtonBackgrounds.create(context, colorScheme)

        // This divider uses the question color at Divider opacity, while the answer rows tint
        // theirs with the answer color.
        val dividerColor = ColorHelper.withOpacity(colorScheme.question, MicroColorControlOpacity.Divider.opacityValue)
        divider.setBackgroundColor(dividerColor)
    }

    override fun onContentCreated(savedInstanceState: Bundle?) {
        // If the arguments are missing, ctaPoint is null and hideFooter is false. The label then
        // falls back to the message or the generic default, and a click only submits the answer.
        val ctaPoint: SurveyCtaSurveyPoint? = arguments?.getParcelable("cta_point")
        val hideFooter = arguments?.getBoolean("hide_footer") ?: false

        setButton(resolveButtonText(ctaPoint, arguments?.getString("message")))
        setButtonClickListener(ctaPoint)

        updateButtonWidth(hideFooter)
    }

    companion object

    object Factory {
        @JvmStatic
        fun newInstance(ctaPoint: SurveyCtaSurveyPoint, ctaMessage: String?, hideFooter: Boolean) = MicroCtaFragment().apply {
            // Arguments go in a bundle so they survive fragment recreation. onContentCreated reads
            // them back by the same keys.
            val bundle = Bundle()
            bundle.putParcelable("cta_point", ctaPoint)
            bundle.putString("message", ctaMessage)
            bundle.putBoolean("hide_footer", hideFooter)
            arguments = bundle
        }
    }
}
