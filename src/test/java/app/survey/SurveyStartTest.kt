/*
 * Exercises SurveyStart end to end against a SurveyServer on a free port that serves a workspace
 * config: loading that config, recording seen surveys and answered questions in its data store,
 * and uploading them. Each test builds a SurveyStart through start(), whose callback collects
 * every survey it presents into shown. seenAndAnswered waits there for s1 before recording against
 * it. Uploads are watched from both sides: what the server recorded for workspace w1, and the
 * VisitorLocalStore queue emptying once items are sent. Everything runs asynchronously, so each
 * check polls with awaitUntil instead of asserting at once.
 */
package app.survey

import android.content.Intent
import android.net.ConnectivityManager
import com.sun.net.httpserver.HttpServer
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.infrastructure.serialization.MoshiProvider
import java.net.InetSocketAddress
import java.nio.file.Path
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SurveyServer
import storage.VisitorLocalStore

/** Config load, recording and upload through SurveyStart against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SurveyStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, and start() reads the real one back through
     * server.port().
     */
    private val server = SurveyServer.start(0, Path.of("stubs/workspace.json"))
    /**
     * A copy-on-write list, so the test can iterate it while the callback may still be appending.
     */
    private val shown = CopyOnWriteArrayList<Survey>()
    /**
     * Reads the same preferences file SurveyStart queues into, so tests can watch pending seen ids
     * and answered points drain.
     */
    private val queue = VisitorLocalStore(app.getSharedPreferences("surveys_visitor", 0)) // still to upload

    @After
    fun stop() = server.stop()

    /**
     * Workspace w1 and key k match what the server and the preset preferences use; the url
     * defaults to the running server but can point at another one.
     */
    private fun start(url: String = "http://127.0.0.1:${server.port()}") = SurveyStart(app, url, "w1", "k") { shown += it }

    /**
     * Marks s1 seen, then records question 1 with no skips, so the point is stored under question
     * id 1.
     */
    private fun seenAndAnswered(start: SurveyStart): Survey {
        awaitUntil { shown.any { it.id == "s1" } }
        val survey = shown.first { it.id == "s1" }
        start.answersManager.surveySeen(survey, Date())
        start.answersManager.questionAnswered(listOf(SurveyAnswer()), "nps", 1L, 0, survey)
        return survey
    }

    @Test
    fun configIsStoredAndInstalledEventSentOnce() {
        val start = start()
        // Ids s1 and s2, in that order, appear only once the served workspace config has been
        // stored.
        awaitUntil { start.dataStore.workspace?.surveys?.map { it.id } == listOf("s1", "s2") }
        assertEquals(86400L, start.dataStore.workspace.surveys[1].settings.recurringPeriod)
        awaitUntil { !start.api.loadConfig().installing } // the installed event reached the server
    }

    @Test
    fun seenAndAnswersStoredUnderOneVisit() {
        val start = start()
        val store = start.dataStore
        val survey = seenAndAnswered(start)
        // Storing is asynchronous, so the point is polled for before any stored state is read.
        awaitUntil { store.getAnsweredPoint(1L) != null }
        assertEquals(false, store.hasSeenSurvey("s1")) // the survey's recurring setting
        assertTrue(store.getSurveyDate("s1") != null)
        start.answersManager.questionAnswered(listOf(SurveyAnswer().apply { content = "x" }), "smiley_scale", 2L, 2, survey)
        awaitUntil { store.getAnsweredPoint(2L) != null }
        // Destructured only after both points are stored, so neither is null.
        val (first, second) = listOf(1L, 2L).map { store.getAnsweredPoint(it) }
        assertEquals(first.responseUuid, second.responseUuid)
        // The rates fit answered over answered plus skipped: 1/(1+0) gives 100, and 2/(2+2) gives
        // 50.
        assertEquals(100.0, first.responses[0].completionRate!!, 0.0) // 1 answered, 0 skipped
        assertEquals(50.0, second.responses[0].completionRate!!, 0.0) // 2 answered, 2 skipped
        assertNull(second.responses[0].content) // smiley_scale content is cleared
        assertEquals("en", second.visitData.languageCode)
        assertEquals(store.visitorUuid, first.visitorData.visitorUuid) // made once, then reused
        assertEquals(store.visitorUuid, second.visitorData.visitorUuid)

        start.answersManager.surveySeen(survey, Date()) // seen again: a new visit
        start.answersManager.questionAnswered(listOf(SurveyAnswer()), "nps", 3L, 0, survey)
        awaitUntil { store.getAnsweredPoint(3L) != null }
        // A fresh surveySeen starts a new response uuid, so question 3 is not grouped with
        // questions 1 and 2.
        assertNotEquals(first.responseUuid, store.getAnsweredPoint(3L).responseUuid)
    }

    @Test
    fun uploadsAndRemovesWithTheFetchedVisitorUuid() {
        // Preset before SurveyStart is built, so it finds a saved session with key k and visitor
        // 42 instead of starting a new visitor.
        app.getSharedPreferences("surveys", 0).edit().putString("session_key", "k").putLong("visitor_id", 42).commit()
        val start = start()
        val uuid = start.api.sendGetVisitorData(42).visitorResponse.uuid // the server's uuid of visitor 42
        // Recording waits for this, so the uploaded response carries the fetched uuid.
        awaitUntil { start.dataStore.visitorUuid == uuid }
        seenAndAnswered(start)
        // Exactly one of each reached the server and both queue lists are empty, so a successful
        // send also removes the item.
        awaitUntil {
            server.seenEvents("w1").size == 1 && server.responses("w1").size == 1 &&
                queue.seenSurveyIds.isEmpty() && queue.answeredPoints.isEmpty()
        }
        assertEquals("""{"surveyId":"s1","seen":true}""", server.seenEvents("w1")[0])
        assertTrue(server.responses("w1")[0].contains(""""visitorId":42,"visitorUuid":"$uuid""""))
    }

    @Test
    fun itemsRecordedOneAfterAnotherAreEachSentOnce() {
        val start = start()
        val store = start.dataStore
        // Three surveys built straight from JSON with empty settings, independent of the served
        // config.
        val surveys = (1..3).map { MoshiProvider.moshi.adapter(Survey::class.java).fromJson("""{"id":"m$it","settings":{}}""")!! }
        surveys.forEach { start.answersManager.surveySeen(it, Date()) }
        val survey = surveys[0]
        (1L..2L).forEach { start.answersManager.questionAnswered(listOf(SurveyAnswer()), "nps", it, 0, survey) } // back to back
        // Questions 1 and 2 are recorded with no wait in between, yet both must end up with the
        // same visitor uuid.
        awaitUntil { store.getAnsweredPoint(2L) != null && store.getAnsweredPoint(1L) != null }
        assertEquals(store.getAnsweredPoint(1L).visitorData.visitorUuid, store.getAnsweredPoint(2L).visitorData.visitorUuid)
        for (id in 3L..10L) { // each once the previous point is stored
            start.answersManager.questionAnswered(listOf(SurveyAnswer()), "nps", id, 0, survey)
            awaitUntil { store.getAnsweredPoint(id) != null }
        }
        awaitUntil { server.responses("w1").size >= 10 && queue.answeredPoints.isEmpty() && queue.seenSurveyIds.isEmpty() }
        val sent = server.responses("w1").map { Regex(""""questionId":(\d+)""").find(it)!!.groupValues[1].toLong() }
        // Sorting and then comparing with 1..10 shows every question id was sent exactly once: a
        // repeat or a gap would break the equality.
        assertEquals((1L..10L).toList(), sent.sorted())
        // A seen event such as {"surveyId":"m1","seen":true} gives m1 by taking the text after the
        // first quote-colon-quote and before the next quote.
        assertEquals(listOf("m1", "m2", "m3"), server.seenEvents("w1").map { it.substringAfter("\":\"").substringBefore('"') }.sorted())
    }

    @Test
    fun a5xxKeepsTheItemAnd4xxDropsIt() {
        // The status the local server returns for every request; it is switched from 503 to 404
        // partway through.
        val status = AtomicInteger(503)
        val hits = CopyOnWriteArrayList<String>()
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") {
            val code = status.get()
            hits += "$code ${it.requestURI.path}"
            // A length of -1 sends the headers with no response body.
            it.sendResponseHeaders(code, -1)
            it.close()
        }
        failing.start()
        try {
            val start = start("http://127.0.0.1:${failing.address.port}")
            val (survey, behind) = listOf("s1", "s2").map { MoshiProvider.moshi.adapter(Survey::class.java).fromJson("""{"id":"$it","settings":{}}""")!! }
            // Config loading fails here, so s1 is put into shown directly for seenAndAnswered to
            // find.
            shown += survey
            seenAndAnswered(start)
            // Both uploads have now failed once with 503.
            awaitUntil { "503 /workspaces/w1/surveys/s1/seen" in hits && "503 /workspaces/w1/responses" in hits }
            start.answersManager.surveySeen(behind, Date()) // queued behind s1
            status.set(404)
            awaitUntil { // connectivity back: both queues run again
                // Re-sent on every poll, not once, so another retry is prompted while either queue
                // is still not empty.
                app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                queue.seenSurveyIds.isEmpty() && queue.answeredPoints.isEmpty()
            }
            // kept after the 503, so sent again, then dropped after the 404; the id behind it is sent next
            assertTrue(hits.containsAll(listOf("404 /workspaces/w1/surveys/s1/seen", "404 /workspaces/w1/responses", "404 /workspaces/w1/surveys/s2/seen")))
        } finally {
            // Stops at once, whether or not the test passed.
            failing.stop(0)
        }
    }
}
