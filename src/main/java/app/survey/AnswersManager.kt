/*
 * Records when a survey is seen and when its questions are answered, and saves both through
 * SurveyDataStore in coroutines started on the IO dispatcher, which callers do not wait for.
 * surveySeen creates a visit id and keeps it in memory, keyed by survey id. questionAnswered then
 * looks that id up, so for each survey surveySeen must run first. Each saved answer also carries
 * visitor data built from the stored attributes and answers.
 */
package app.survey

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.infrastructure.network.VisitData
import com.talsano.surveys.infrastructure.network.VisitorData
import core.Logger
import y5.TraitsDifferencesProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AnswersManager(
    private val persistenceManager: SurveyDataStore,
    private val logger: Logger,
    private val traitsDifferencesProvider: TraitsDifferencesProvider,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Maps each survey id to the visit id of its latest sighting. The caller's thread writes it
     * and the IO coroutines read it, hence the concurrent map. A later surveySeen replaces the id,
     * so answers that follow join the new visit.
     */
    private val surveyVisitIds = ConcurrentHashMap<String, String>()

    constructor(
        persistenceManager: SurveyDataStore,
        logger: Logger,
        traitsDifferencesProvider: TraitsDifferencesProvider,
    ) : this(persistenceManager, logger, traitsDifferencesProvider, Dispatchers.IO)

    /**
     * The lock makes the check-then-store of the visitor UUID one step per instance, so two
     * answers saved at once cannot each create and store a different UUID.
     */
    @Synchronized
    private fun buildVisitorData(): VisitorData {
        val visitorData = VisitorData()
        val visitorAttributes = persistenceManager.getVisitorAttributes()
        val answers = persistenceManager.getAnswers()
        visitorData.userAttributes = traitsDifferencesProvider.buildUserAttributes(visitorAttributes, answers)
        visitorData.visitorId = persistenceManager.getVisitorId()
        visitorData.visitorUuid = persistenceManager.getVisitorUuid()

        // set visitor uuid if is missing
        val visitorUuid = visitorData.visitorUuid
        if (visitorUuid == null) {
            val newVisitorUuid = UUID.randomUUID().toString()
            visitorData.visitorUuid = newVisitorUuid
            persistenceManager.setVisitorUuid(newVisitorUuid)
        }
        return visitorData
    }

    /**
     * For example, 3 answered and 1 skipped gives 3 / 4 × 100 = 75.0. With both at zero the
     * division gives NaN, but questionAnswered always passes at least 1 answered.
     */
    fun calculateCompletionRate(answered: Int, skipped: Int): Double {
        return (answered.toDouble() / (answered + skipped)) * 100
    }

    fun questionAnswered(
        answers: List<SurveyAnswer>,
        answerType: String,
        questionId: Long,
        skippedCount: Int,
        survey: Survey,
    ) {
        // This clearing runs on the caller's thread before the launch, and it changes the caller's
        // own answer objects.
        if (answerType == "smiley_scale") {
            answers.forEach { it.content = null }
        }

        CoroutineScope(ioDispatcher).launch {
            try {
                // The count includes this question before the rate is worked out, so the first
                // answer with 2 skipped gives 1 / 3 × 100 ≈ 33.3.
                val answeredCount = survey.answeredCount + 1
                survey.answeredCount = answeredCount
                val completionRate = calculateCompletionRate(survey.answeredCount, skippedCount)
                answers.forEach { it.completionRate = completionRate }
                val surveyId = survey.getId()
                // If surveySeen never ran for this survey, this throws, and the catch below logs
                // the error instead of saving anything.
                val questionPointVisitId = surveyVisitIds[survey.getId()] ?: error("Required value was null.")
                val visitorData: VisitorData = buildVisitorData()
                val visitData = VisitData()
                visitData.setLanguageCode(survey.languageCode)
                val answeredSurveyPoint =
                    AnsweredSurveyPoint(surveyId, questionPointVisitId, questionId, visitorData, visitData, answers)

                persistenceManager.addAnsweredPoint(answeredSurveyPoint)

                logger.info("Answer to the question (id: $questionId) has been saved and will be sent.")
            } catch (e: Exception) {
                logger.error(
                    IllegalStateException("Could not save the answer to the question with id: $questionId", e)
                )
            }
        }
    }

    fun surveySeen(survey: Survey, date: Date) {
        // The id is stored synchronously, before the launch, so a questionAnswered called right
        // after surveySeen already finds it.
        val visitId = UUID.randomUUID().toString()
        surveyVisitIds[survey.getId()] = visitId
        CoroutineScope(ioDispatcher).launch {
            try {
                persistenceManager.setSurveySeen(
                    survey.getId(),
                    date,
                    survey.getSettings() != null && survey.getSettings().getRecurring()
                )
                // Queued for upload only now: the upload reads the flag stored just above.
                persistenceManager.addSurveyId(survey.getId())

                logger.info("`Seen` status of survey ${survey.getId()} has been saved.")
            } catch (e: Exception) {
                logger.error(
                    IllegalStateException("Could not save the `seen` status of the survey", e)
                )
            }
        }
    }
}
