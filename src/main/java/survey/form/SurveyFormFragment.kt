/*
 * Builds a form screen from a parcelled survey point. The factory stores the point in the fragment
 * arguments, and onContentCreated reads it back and adds one child view per field to the container
 * found in bindViews. Child views are matched to fields by position, so collectAnswers, validate
 * and onInputChanged all read child i as the view for field i. Text inputs report each change to
 * onInputChanged, which sets the submit state. applyColorScheme has to run before the fields are
 * built, because every builder reads colorScheme.
 */
package survey.form

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.talsano.surveys.entities.attributes.MicroTalsanoTextInputStyle
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.views.AnswerableView
import com.talsano.surveys.entities.views.InitialValidationView
import com.talsano.surveys.entities.views.ValidationView
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.widgets.MicroTalsanoTextInput

import app.survey.DimenIds
import app.survey.LayoutIds
import app.survey.ViewIds

import base.BaseSurveyFragment

import validation.ValidationProvider

import controls.ConfirmationView
import controls.SecurityInfoView

// Form survey point: shows one view per form field and collects their answers.
// Null context returns null fields, which callers skip.
class SurveyFormFragment : BaseSurveyFragment<MicroColorScheme>() {

    /**
     * Null until onContentCreated reads the arguments. While it is null, collectAnswers returns an
     * empty list, and validate and onInputChanged treat the form as valid.
     */
    private var surveyPoint: SurveyFormSurveyPoint? = null
    /**
     * Assigned in bindViews. addFieldViews needs it, so the view must exist before content is
     * created.
     */
    private lateinit var formContainer: LinearLayout
    /**
     * As a lateinit, reading it before applyColorScheme has run throws
     * UninitializedPropertyAccessException, which would crash every field builder below.
     */
    private lateinit var colorScheme: MicroColorScheme

    // Creates a confirmation view — returns null if context unavailable
    private fun createConfirmationField(field: SurveyFormField): ConfirmationView? {
        val context = context ?: return null
        return ConfirmationView(context).apply {
            setInputLabel(field.label)
            applyColorScheme(colorScheme)
            // Validation is bound here whether or not field.required is set, unlike text inputs,
            // which bind it only for required fields.
            bindValidation(
                ValidationProvider.validatorFor(context, field.fieldType),
                ValidationProvider.confirmationRule(field.fieldType)
            )
        }
    }

    // Creates an informational security disclaimer view
    private fun createSecurityInfoField(field: SurveyFormField): SecurityInfoView? {
        val context = context ?: return null
        return SecurityInfoView(context).apply {
            applyColorScheme(colorScheme)
            setDisclaimerLabel(field.label)
        }
    }

    private fun createTextInputField(field: SurveyFormField): MicroTalsanoTextInput? {
        val context = context ?: return null
        return MicroTalsanoTextInput(context).apply {
            setInputStyle(MicroTalsanoTextInputStyle.FORM)
            setInputType(inputTypeFor(field.fieldType))
            applyColorScheme(colorScheme)
            // The view starts with empty text, and each text change callback recomputes the submit
            // state through onInputChanged.
            bindText("", false) { onInputChanged() }
            // Required fields get an asterisk, so a required label "Email" is shown as "Email*".
            setInputLabel("${field.label}${if (field.required) "*" else ""}")
            if (field.required) {
                bindValidation(
                    ValidationProvider.validatorFor(context, field.fieldType),
                    ValidationProvider.textRule(field.fieldType)
                )
                // Only required fields get an initial rule, and optional text inputs bind neither
                // rule.
                bindInitialValidation(ValidationProvider.initialRule(field.fieldType))
            }
        }
    }

    // Keyboard of a text field: email fields get their own, any other plain text
    private fun inputTypeFor(fieldType: String): Int = when (fieldType) {
        "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        else -> InputType.TYPE_CLASS_TEXT
    }

    private fun createFieldLayoutParams(): ViewGroup.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // These params are used only for text inputs. Confirmation and security views are
            // added without them, so they get no bottom margin from here.
            bottomMargin = resources.getDimensionPixelSize(DimenIds.formFieldBottomMargin)
        }

    // Adds one view per form field to the container
    private fun addFieldViews(surveyPoint: SurveyFormSurveyPoint?) {
        // If either surveyPoint or allFields is null, nothing is added.
        surveyPoint?.allFields?.forEach { field ->
            when (field.fieldType) {
                "confirmation" -> createConfirmationField(field)
                    ?.let { formContainer.addView(it) }

                "security_info" -> createSecurityInfoField(field)
                    ?.let { formContainer.addView(it) }

                else -> {
                    val view = createTextInputField(field)
                    val layoutParams = createFieldLayoutParams()
                    view?.also { formContainer.addView(it, layoutParams) }
                }
            }
        }
    }

    // Enables submit only if every initially validated field is valid
    private fun onInputChanged() {
        // Only children that implement InitialValidationView are checked, and the others are
        // ignored. Example: with three fields where only child 1 is initially invalid, the
        // filtered list has one entry, isEmpty gives false and submit is disabled.
        val allFieldsValid = surveyPoint?.allFields?.indices
            ?.mapNotNull { formContainer.getChildAt(it) }
            ?.filterIsInstance<InitialValidationView>()
            ?.filterNot { it.isInitiallyValid }
            ?.isEmpty() ?: true
        surveySubmitState.setSubmitEnabled(allFieldsValid)
    }

    override fun onContentCreated(savedInstanceState: Bundle?) {
        // Reads the point stored by FormFragmentFactory.newInstance under SURVEY_POINT. Fields are
        // added right away, so bindViews must already have set formContainer.
        surveyPoint = arguments?.getParcelable(SURVEY_POINT)
        addFieldViews(surveyPoint)
    }

    override fun bindViews(view: View) {
        formContainer = view.findViewById(ViewIds.formContainer)
    }

    /**
     * Pairs field i with child i and keeps only the children that are AnswerableView. Each pair
     * becomes one SurveyAnswer carrying the field's type and id and the view's answer.
     */
    override fun collectAnswers(): List<SurveyAnswer> =
        surveyPoint?.allFields
            ?.mapIndexedNotNull { index, field ->
                formContainer.getChildAt(index)?.let { field to it }
            }
            ?.filter { (_, child) -> child is AnswerableView }
            ?.map { (field, child) ->
                SurveyAnswer().apply {
                    answerType = field.fieldType
                    content = (child as AnswerableView).answer
                    answerId = field.id
                }
            }
            ?: ArrayList()

    // Validates every field so each one can show its own error
    override fun validate(): Boolean =
        surveyPoint?.allFields?.indices
            ?.mapNotNull { formContainer.getChildAt(it) }
            ?.filterIsInstance<ValidationView>()
            ?.filterNot { it.validate() }
            ?.isEmpty()
            ?: true

    /**
     * Only stores the scheme. Views that were built earlier keep the colours they were given.
     */
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.surveyForm, container, false)

    companion object {
        private const val SURVEY_POINT = "SURVEY_POINT"
    }

    object FormFragmentFactory {
        @JvmStatic
        fun newInstance(formPoint: SurveyFormSurveyPoint): SurveyFormFragment =
            SurveyFormFragment().apply {
                // Uses the same key that onContentCreated reads, so renaming SURVEY_POINT affects
                // both.
                arguments = Bundle().apply {
                    putParcelable(SURVEY_POINT, formPoint)
                }
            }
    }
}
