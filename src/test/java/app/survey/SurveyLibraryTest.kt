/*
 * Exercises the library under Robolectric with real SharedPreferences. It covers SurveyDataStore
 * persistence and its observable sources, placeholder resolution and notifier delivery.
 * TargetingTest then checks the conditions ConditionFactory builds and the show decision
 * SurveyConditionChecker makes. Shared helpers build surveys from JSON through the project's Moshi
 * and make stores over fixed preference files. They also drain the shared AsyncCall thread after
 * construction, so queued work has finished before any assertion.
 */
package app.survey

import android.os.Looper
import android.content.res.Configuration
import com.talsano.surveys.UserContext
import conditions.ConditionBase
import conditions.ConditionFactory
import conditions.ScreenValue
import conditions.SurveyConditionChecker
import core.DeviceContext
import core.Logger
import java.util.Locale
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertFalse
import sampling.SamplingCache
import attribute.SurveyEntry
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.Workspace
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.infrastructure.serialization.MoshiProvider
import core.ValueObservable
import java.net.ServerSocket
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SurveyLocalStore
import storage.VisitorLocalStore
import storage.WorkspaceLocalStore
import tasks.AsyncCall

/**
 * Settings with percentage 100, which the sampling test shows always lets a survey through.
 */
private const val ALWAYS = """{"percentage":100}"""
/**
 * A platform condition that holds on this runtime, as the targeting test asserts.
 */
private const val ANDROID = """{"type":"platform","values":["android"]}"""

private fun entry(key: String, value: String?) = SurveyEntry(key, value)

/**
 * Parses a Survey from JSON, so tests give settings and conditions in wire form. Example:
 * survey("s1", ALWAYS) parses {"id":"s1","settings":{"percentage":100},"conditions":[]}.
 */
private fun survey(id: String, settings: String, vararg conditions: String): Survey = MoshiProvider.moshi.adapter(Survey::class.java)
    .fromJson("""{"id":"$id","settings":$settings,"conditions":[${conditions.joinToString(",")}]}""")!!

/**
 * An answered point for survey s1 with one SurveyAnswer per given text; a null gives an answer
 * with no text.
 */
private fun point(question: Long, vararg answers: String?) =
    AnsweredSurveyPoint("s1", "visit", question, null, null, answers.map { a -> SurveyAnswer().apply { answer = a } })

/** Waits for every AsyncCall started so far: they run in order on one thread. */
private fun drainAsync() {
    val done = CountDownLatch(1)
    // The probe is queued behind every earlier call on the single thread, so its callback fires
    // only after they finish; after ten seconds the test fails.
    AsyncCall.fromCallable { 0 }.thenAccept { done.countDown() }
    assertTrue(done.await(10, TimeUnit.SECONDS))
}

/**
 * Fixed preference file names, so a later store reads what an earlier one wrote; only the session
 * key varies.
 */
private fun newStore(session: String = "k"): SurveyDataStore {
    val app = RuntimeEnvironment.getApplication()
    return SurveyDataStore(SurveyLocalStore(app.getSharedPreferences("l", 0)), VisitorLocalStore(app.getSharedPreferences("v", 0)),
        WorkspaceLocalStore(app.getSharedPreferences("w", 0)), SessionInfo(session)).also { drainAsync() }
}

/**
 * Relies on subscribe delivering the current value synchronously; otherwise it returns null.
 */
private fun <T> last(source: ValueObservable<T>): T? { var v: T? = null; source.subscribe { v = it }; return v }

@RunWith(RobolectricTestRunner::class)
class SurveyLibraryTest {
    private val shown = CopyOnWriteArrayList<String>()

    /** The start over a closed port: loading the config fails and is only logged. */
    private fun start() = SurveyStart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + ServerSocket(0).use { it.localPort },
        "ws", "session", ValueObservable.Listener { shown += it.id }).also { drainAsync() }

    @Test
    fun storesAndEmitsState() {
        val store = start().dataStore
        store.saveAnswers(listOf(entry("plan", "pro")))
        store.addSurveyId("s1")
        store.addAnsweredPoint(point(7, "Red"))
        assertEquals(listOf(entry("plan", "pro")), last(store.answersSource))
        assertEquals(setOf("s1"), last(store.seenSurveyIdsSource))
        // The source is compared with point(7) carrying no answers, while getAnsweredPoint(7)
        // still returns the Red response.
        assertEquals(setOf(point(7)), last(store.answeredPointsSource))
        assertEquals("Red", store.getAnsweredPoint(7).responses.single().answer)
    }

    @Test
    fun placeholdersTakeTraitsAndAnswersElseTheirFallback() {
        val start = start()
        start.dataStore.saveAnswers(listOf(entry("name", "Ann"), entry("blank", " ")))
        start.dataStore.addAnsweredPoint(point(7, "Red", null, "Blue"))
        val resolver = start.textResolver
        // Example: visitor.name resolves to the trait Ann, and answer.7 joins its non-null answers
        // with a comma, skipping the null, to give Red, Blue.
        assertEquals("Hi Ann, you chose Red, Blue.", resolver.resolveText("Hi {{visitor.name|you}}, you chose {{answer.7|nothing}}."))
        // Fallbacks cover a missing trait, a blank trait, an unanswered question and a non-numeric
        // id; a placeholder with no fallback becomes empty text.
        assertEquals("you, friend, none, none, ", resolver.resolveText(
            "{{visitor.age|you}}, {{visitor.blank|friend}}, {{answer.8|none}}, {{answer.x|none}}, {{visitor.age}}"))
    }

    @Test
    fun aStoredSurveyThatPassesItsChecksReachesTheHost() {
        val start = start()
        start.dataStore.saveWorkspace(Workspace(Date(), listOf(survey("s1", ALWAYS, ANDROID),
            survey("s2", ALWAYS, """{"type":"platform","values":["ios"]}"""))))
        // Both surveys get a checker, but only s1, whose platform condition matches, is shown, and
        // it is shown as soon as the workspace is saved.
        assertEquals(2, start.checkers.size)
        assertEquals(listOf("s1"), shown)
    }

    @Test
    fun notifierHandsEachEventThroughItsHandler() {
        val notifier = start().notifier
        val events = mutableListOf<String>()
        notifier.addListener(object : SurveyNotifier.Listener {
            override fun onSurveyShown(surveyId: String?) { events += "shown $surveyId" }
            override fun onAnswers(surveyId: String?, surveyPoint: SurveyPoint?, answers: List<SurveyAnswer>?) {
                events += "answers $surveyId ${answers?.size}"
            }
            override fun onSurveyClosed(surveyId: String?) { events += "closed $surveyId" }
        })
        notifier.notifySurveyShown("s1")
        notifier.notifyAnswers("s1", null, listOf(SurveyAnswer()))
        notifier.notifySurveyClosed("s1")
        // Nothing is delivered synchronously: listeners run when the main looper is idled, in the
        // order the events were posted.
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("shown s1", "answers s1 1", "closed s1"), events)
    }

    @Test
    fun traitsMergeByKeyInPlaceAndInactiveOnesAreDropped() {
        val store = newStore()
        store.saveAnswers(listOf(entry("a", "1"), entry("b", "1")))
        store.saveAnswers(listOf(entry("c", "1"), entry("a", "2"), entry("b", null)))
        // Example: merging [c=1, a=2, b=null] into [a=1, b=1] keeps a in first place with value 2,
        // drops b for its null value and appends c.
        assertEquals(listOf(entry("a", "2"), entry("c", "1")), store.answers)
        assertEquals(store.answers, last(store.answersSource))
    }

    @Test
    fun valuesSurviveANewStoreAndANewSessionKeyClearsOnce() {
        val first = newStore("a")
        first.saveAnswers(listOf(entry("plan", "pro")))
        first.addSurveyId("s1")
        first.addAnsweredPoint(point(7, "Red"))
        first.setSurveySeen("s1", Date(5), true)
        first.saveWorkspace(Workspace(Date(1), listOf(survey("s1", ALWAYS))))
        val again = newStore("a")
        assertEquals(listOf(entry("plan", "pro")), last(again.answersSource))
        assertEquals(setOf("s1"), last(again.seenSurveyIdsSource))
        assertEquals(setOf(point(7)), last(again.answeredPointsSource))
        assertEquals(Date(5), again.getSurveyDate("s1"))

        // A new session key b empties traits, queue and seen dates but keeps the workspace. The
        // clear happens only once, so data saved under b is still there for the next store with b.
        val other = newStore("b")
        assertEquals(emptyList<SurveyEntry>(), last(other.answersSource))
        assertEquals(emptySet<String>(), last(other.seenSurveyIdsSource))
        assertEquals(emptySet<AnsweredSurveyPoint>(), last(other.answeredPointsSource))
        assertNull(other.getSurveyDate("s1"))
        assertEquals("s1", other.workspace.surveys.single().id)
        other.saveAnswers(listOf(entry("k", "v")))
        assertEquals(listOf(entry("k", "v")), newStore("b").answers)
    }

    @Test
    fun clearEmptiesEverythingAndEmitsItAndLaterValuesStay() {
        val store = newStore()
        store.saveAnswers(listOf(entry("a", "1")))
        store.addSurveyId("s1")
        store.addAnsweredPoint(point(7, "Red"))
        store.setVisitorUuid("u")
        store.saveWorkspace(Workspace(Date(), emptyList()))
        store.clear()
        assertEquals(emptyList<SurveyEntry>(), last(store.answersSource))
        assertEquals(emptySet<String>(), last(store.seenSurveyIdsSource))
        assertEquals(emptySet<AnsweredSurveyPoint>(), last(store.answeredPointsSource))
        // The chain is null only when the uuid source, the workspace source and the stored point
        // for question 7 are all null.
        assertNull(last(store.visitorUuidSource) ?: last(store.workspaceSource) ?: store.getAnsweredPoint(7))
        store.saveAnswers(listOf(entry("b", "2")))
        assertEquals(listOf(entry("b", "2")), newStore().answers)
    }
}

/**
 * Condition JSON for the attribute named plan. Values go in raw, so strings need their own quotes,
 * and a missing delay is written as JSON null.
 */
private fun cond(type: String, values: String, delay: Int? = null) = """{"type":"$type","name":"plan","values":[$values],"delay":$delay}"""

/** Conditions as ConditionFactory makes them; a checker shows a survey through UserContext.showSurvey. */
@RunWith(RobolectricTestRunner::class)
class TargetingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = newStore()
    private val shown = CopyOnWriteArrayList<String>()
    private val user = UserContext(store, ValueObservable.Listener { shown += it.id })
    /**
     * A daemon Timer, so pending delayed conditions don't keep the test JVM running.
     */
    private val factory = ConditionFactory(DeviceContext(app), Timer(true))
    private val changes = AtomicInteger()

    private fun condition(json: String): ConditionBase =
        factory.createConditions(user, survey("s", ALWAYS, json)) { changes.incrementAndGet() }.single()

    private fun check(survey: Survey) =
        SurveyConditionChecker(user, survey, factory, Logger(), SamplingCache(app.getSharedPreferences("sampling", 0), survey.id))

    private fun setLocale(locale: Locale) =
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(locale) })

    @Test
    fun platformIsFixedAndLocaleMatchesCodeOrEnglishNameAndFollowsConfigurationChanges() {
        assertTrue(condition(ANDROID).satisfied)
        assertFalse(condition(cond("platform", "\"ios\"")).satisfied)
        val byCode = condition(cond("locale", "\"de\""))
        val byName = condition(cond("locale", "\"German\""))
        assertFalse(byCode.satisfied || byName.satisfied)
        setLocale(Locale.GERMANY)
        assertTrue(byCode.satisfied && byName.satisfied)
        // Example: switching to de-DE flips both locale conditions, giving two change callbacks.
        // Moving on to plain de keeps them satisfied and fires none. French flips both back, for
        // four callbacks in all.
        assertEquals(2, changes.get())
        setLocale(Locale.GERMAN)
        assertEquals(2, changes.get())
        setLocale(Locale.FRENCH)
        assertFalse(byCode.satisfied || byName.satisfied)
        assertEquals(4, changes.get())
    }

    @Test
    fun screenIsSetAfterItsDelayAndUnsetOnLeaving() {
        val screen = condition(cond("screen", "\"checkout\"", delay = 1))
        user.getScreenSource().emit(ScreenValue("home", null))
        val entered = System.nanoTime()
        user.getScreenSource().emit(ScreenValue("checkout", null))
        assertFalse(screen.satisfied)
        val deadline = entered + 10_000_000_000
        while (!screen.satisfied && System.nanoTime() < deadline) Thread.sleep(20)
        assertTrue(screen.satisfied)
        // Satisfied no sooner than 0.9 s after entering, so a delay of 1 acts as about one second.
        assertTrue(System.nanoTime() - entered >= 900_000_000)
        assertEquals(1, changes.get())
        user.getScreenSource().emit(ScreenValue("home", null))
        // Leaving the screen unsets the condition at once, with one more change callback.
        assertFalse(screen.satisfied)
        assertEquals(2, changes.get())
    }

    @Test
    fun eventCountsForOneEvaluationOnly() {
        val checker = check(survey("e", ALWAYS, cond("event", "\"purchase\"")))
        checker.onEvent("open")
        assertTrue(shown.isEmpty())
        checker.onEvent("purchase")
        // The matching event is counted at the next evaluation, which shows the survey once.
        checker.onConditionChanged()
        assertEquals(listOf("e"), shown)
    }

    @Test
    fun knownUserAndUserAttributesFollowTheTraitsOnlyOnAChange() {
        val known = condition(cond("known_user", "true"))
        val plan = condition(cond("user_attributes", "\"pro\",\"team\""))
        store.saveAnswers(listOf(entry("plan", "free")))
        assertFalse(known.satisfied || plan.satisfied)
        // No callback yet: plan=free leaves both conditions false, so nothing changed.
        assertEquals(0, changes.get())
        store.saveAnswers(listOf(entry("user_id", "42"), entry("plan", "team")))
        assertTrue(known.satisfied && plan.satisfied)
        store.saveAnswers(listOf(entry("age", "3")))
        // The unrelated trait age changes neither condition, so the count stays at 2.
        assertEquals(2, changes.get())
        // A null value removes user_id, so known_user turns false, while the merge keeps
        // plan=team.
        store.saveAnswers(listOf(entry("user_id", null)))
        assertFalse(known.satisfied)
        assertTrue(plan.satisfied)
        assertEquals(3, changes.get())
    }

    @Test
    fun limitsFollowTheSettingsAndTheSeenDate() {
        val hourAgo = Date(System.currentTimeMillis() - 3_600_000)
        // Records a seen date when one is given, builds a checker and reports whether the survey
        // reached the show listener.
        fun passes(id: String, settings: String, seen: Date?): Boolean {
            if (seen != null) store.setSurveySeen(id, seen, true)
            check(survey(id, settings, ANDROID))
            return id in shown
        }
        assertTrue(passes("never", ALWAYS, null))
        assertFalse(passes("once", ALWAYS, hourAgo))
        // Example: a seen date an hour old falls within a recurring period of 86400 but outside
        // one of 60, so daily stays hidden and hourly shows. A non-recurring survey shows only if
        // it was never seen.
        assertFalse(passes("daily", """{"recurring":true,"recurringPeriod":86400,"percentage":100}""", hourAgo))
        assertTrue(passes("hourly", """{"recurring":true,"recurringPeriod":60,"percentage":100}""", hourAgo))
    }

    @Test
    fun samplingIsKeptPerSurveyAcrossRuns() {
        // First run: percentage 0 excludes a, 100 includes b, and c, which has no percentage, is
        // excluded.
        check(survey("a", """{"percentage":0}""", ANDROID))
        check(survey("b", ALWAYS, ANDROID))
        check(survey("c", "{}", ANDROID))
        assertEquals(listOf("b"), shown)
        // A later run with other percentages: a and b keep their draw, c had none kept.
        check(survey("a", ALWAYS, ANDROID))
        check(survey("b", """{"percentage":0}""", ANDROID))
        check(survey("c", ALWAYS, ANDROID))
        // shown grows from [b] to [b, b, c]. The kept draw for b overrides percentage 0 and the
        // one for a overrides 100, while c is drawn afresh at 100.
        assertEquals(listOf("b", "b", "c"), shown)
    }
}
