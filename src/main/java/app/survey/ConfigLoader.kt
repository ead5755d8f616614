/*
 * Fetches configuration from the API on the IO dispatcher, then switches to the main context to
 * store the returned surveys and, when the response is flagged as installing, report an installed
 * event. Saving and the installed report each launch their own fire-and-forget coroutine on the IO
 * dispatcher. Because of this, loadConfig returns at once, and the save and the report run with no
 * ordering between them. Every failure is caught and logged, never rethrown.
 */
package app.survey

import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.Workspace
import com.talsano.surveys.infrastructure.network.TalsanoApi
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.Logger

class ConfigLoader(
    private val talsanoApi: TalsanoApi,
    private val persistenceManager: SurveyDataStore,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainContext: CoroutineContext
) {
    /**
     * Defaults to Dispatchers.IO and Dispatchers.Main; the primary constructor lets other
     * dispatchers be injected.
     */
    constructor(
        talsanoApi: TalsanoApi,
        persistenceManager: SurveyDataStore,
        logger: Logger
    ) : this(talsanoApi, persistenceManager, logger, Dispatchers.IO, Dispatchers.Main)

    private fun saveSurveys(surveys: List<Survey>) {
        CoroutineScope(ioDispatcher).launch {
            try {
                logger.debug("Surveys to save: $surveys")
                // The Workspace is stamped with the time of saving, not the time the config was
                // loaded.
                persistenceManager.saveWorkspace(Workspace(Date(), surveys))
                logger.info("Surveys saved")
            } catch (ex: Exception) {
                logger.error(ex)
            }
        }
    }

    private fun sendInstalledRequest() {
        CoroutineScope(ioDispatcher).launch {
            try {
                talsanoApi.sendInstalledEvent()
                logger.info("Installed event has been sent.")
            } catch (ex: Exception) {
                logger.error(ex)
            }
        }
    }

    fun loadConfig() {
        CoroutineScope(ioDispatcher).launch {
            try {
                val response = talsanoApi.loadConfig()
                // Only reading the response and starting follow-up coroutines happen on
                // mainContext; the network call stays on ioDispatcher.
                withContext(mainContext) {
                    try {
                        val surveys = response.surveys
                        logger.info("Loaded ${surveys.size} surveys from api.")
                        saveSurveys(surveys)
                        if (response.installing) {
                            logger.info("Need to send installed request to api.")
                            sendInstalledRequest()
                        }
                    } catch (ex: Exception) {
                        logger.error(ex)
                    }
                }
            } catch (ex: Exception) {
                logger.error(ex)
            }
        }
    }
}
