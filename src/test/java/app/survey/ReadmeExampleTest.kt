/*
 * Runs the documented start-up flow end to end against a local SurveyServer that serves a stub
 * workspace. SurveyStart loads the config, and a survey that passes its conditions reaches the
 * listener. Marking that survey seen and answering it then makes the library post both events to
 * the server. awaitUntil waits for that background work while still running tasks posted to the
 * main looper under Robolectric.
 */
package app.survey

import android.os.Looper
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import java.nio.file.Path
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SurveyServer

/** The README's "Start" example, as written there. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExampleTest {
    @Test
    fun example() {
        // The start URL is built from server.port(), so it takes whatever port the running server
        // reports.
        val server = SurveyServer.start(0, Path.of("stubs/workspace.json"))
        try {
            val shown = CopyOnWriteArrayList<Survey>()
            val start = SurveyStart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:${server.port()}",
                "demo", "session-1") { survey -> shown += survey } // a survey that passed its conditions
            awaitUntil { shown.any { it.id == "s1" } } // config loaded; s1 (platform android) passed

            val survey = shown.first { it.id == "s1" }
            start.answersManager.surveySeen(survey, Date())
            val answer = SurveyAnswer().apply { answer = "9"; answerId = 9L; answerType = "nps" }
            start.answersManager.questionAnswered(listOf(answer), "nps", 1L, 0, survey)

            awaitUntil { server.seenEvents("demo").isNotEmpty() && server.responses("demo").isNotEmpty() }
            println(server.seenEvents("demo")) // [{"surveyId":"s1","seen":true}]
            println(server.responses("demo")) // [{"questionId":1,"responseUuid":"…","responses":[{"answer":"9",…}],"surveyId":"s1",…}]
        } finally {
            // Runs even when a wait times out, so the server never outlives the test.
            server.stop()
        }
    }
}

/** Polls up to 10 s, running what the library posted to the main thread meanwhile. */
fun awaitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Idles the main looper on each pass, since library callbacks posted there would never run
        // while the test thread only sleeps.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
