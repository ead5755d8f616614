/*
 * Pushes locally queued survey state to the API: "seen" events for ids in the data store's
 * seen-survey set, and answered points from its answered-point set, plus a lookup of the visitor
 * uuid. start() registers a connectivity receiver and subscribes to the data store's sources, so
 * work is triggered both by data changes and by the network coming back. Each queue is drained one
 * item at a time. An AtomicBoolean admits a single in-flight send, and each successful send clears
 * its flag and starts the next one from the worker thread.
 */
package app.survey;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint;
import com.talsano.surveys.infrastructure.network.HttpException;
import com.talsano.surveys.infrastructure.network.SendSurveyStatusResponse;
import com.talsano.surveys.infrastructure.network.TalsanoApi;
import com.talsano.surveys.infrastructure.network.VisitorData;

import java.lang.ref.WeakReference;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.AsyncCall;

import core.Logger;

public class SurveySyncManager {
    private final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    private final SurveyDataStore dataStore;
    private final TalsanoApi api;
    private final Logger logger;
    private final WeakReference<Context> contextRef;

    /**
     * Can hold duplicates, because each emission of the seen set is appended whole.
     * syncNextSeenSurvey removes every copy of the ids listed in syncedSurveyIds.
     */
    private final List<String> pendingSeenSurveyIds = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> syncedSurveyIds = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicBoolean seenSyncRunning = new AtomicBoolean(false);

    /**
     * Replaced wholesale on each emission rather than edited, so findUnsyncedAnswer iterates a
     * snapshot wrapped read-only.
     */
    private Set<AnsweredSurveyPoint> pendingAnswers = Collections.unmodifiableSet(new HashSet<AnsweredSurveyPoint>());
    /**
     * Points already handled in the current drain, so a snapshot that still lists them skips them;
     * this list is cleared once nothing is left to send.
     */
    private final List<AnsweredSurveyPoint> syncedAnswers = Collections.synchronizedList(new ArrayList<AnsweredSurveyPoint>());
    private final AtomicBoolean answerSyncRunning = new AtomicBoolean(false);

    /**
     * Filled by the data store subscriptions set up in start(), and read when sending answers and
     * when deciding whether to fetch visitor data.
     */
    private String visitorUuid;
    private Long visitorId;

    public SurveySyncManager(WeakReference<Context> context, SurveyDataStore dataStore, TalsanoApi api, Logger logger) {
        this.contextRef = context;
        this.dataStore = dataStore;
        this.api = api;
        this.logger = logger;
    }

    private void setVisitorUuid(String uuid) {
        visitorUuid = uuid;
    }

    private void setVisitorId(Long visitorId) {
        this.visitorId = visitorId;
    }

    public void syncVisitorDataIfNecessary() {
        // Fetches only while the uuid is unknown and the id is usable. The null check must come
        // before the == 0 test, because that test unboxes the Long.
        if (visitorUuid != null || visitorId == null || visitorId == 0) return;

        AsyncCall.fromCallable(this::requestVisitorData).subscribe(this::onVisitorDataFetched, this::onVisitorDataError);
    }

    public void start() {
        // The cast requires the weakly held context to be an Application. If it has been
        // collected, nothing is registered or subscribed.
        final Application ctx = (Application) contextRef.get();
        if (ctx == null) {
            return;
        }

        ctx.registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Each connectivity change while online retries both queues.
                        if (!isConnected()) return;

                        syncNextSeenSurvey();
                        syncNextAnswer();
                    }
                },
                connectivityFilter
        );
        dataStore.getSeenSurveyIdsSource().subscribe(this::onSeenSurveysChanged);
        dataStore.getAnsweredPointsSource().subscribe(this::onAnswersChanged);
        dataStore.getVisitorIdSource().subscribe(this::setVisitorId);
        dataStore.getVisitorUuidSource().subscribe(this::setVisitorUuid);
    }

    private void onSeenSurveysChanged(Set<String> surveyIds) {
        pendingSeenSurveyIds.addAll(surveyIds);

        if (!isConnected()) return;

        syncNextSeenSurvey();
    }

    private void onAnswersChanged(Set<AnsweredSurveyPoint> pendingAnswers) {
        this.pendingAnswers = Collections.unmodifiableSet(pendingAnswers);

        if (!isConnected()) return;

        syncNextAnswer();
    }

    private void syncNextAnswer() {
        // compareAndSet lets only one caller through; the others return and rely on the running
        // chain calling back here after its send finishes.
        if (!answerSyncRunning.compareAndSet(false, true)) {
            return;
        }

        final AnsweredSurveyPoint pointToSend = findUnsyncedAnswer();
        if (pointToSend == null) {
            answerSyncRunning.set(false);
            // Clearing the skip list once nothing is pending means points that are queued again
            // later will be sent.
            syncedAnswers.clear();
            logger.log("All survey answers have been synchronised.");
            return;
        }

        AsyncCall.fromCallable(() -> syncAnswer(pointToSend)).subscribe(SurveySyncManager::onAnswerSent, this::onAnswerSyncError);
    }

    private void syncNextSeenSurvey() {
        if (!seenSyncRunning.compareAndSet(false, true)) {
            return;
        }

        // Drops every copy of the ids confirmed earlier before picking the next one; for example,
        // pending [a, b, a] with synced [a] becomes [b].
        for (String surveyId : syncedSurveyIds) {
            pendingSeenSurveyIds.removeAll(Collections.singleton(surveyId));
        }
        syncedSurveyIds.clear();

        ListIterator<String> it = pendingSeenSurveyIds.listIterator();

        if (!it.hasNext()) {
            seenSyncRunning.set(false);
            return;
        }

        final String surveyId = it.next();
        AsyncCall.fromCallable(() -> syncSeenStatus(surveyId)).subscribe(SurveySyncManager::onSeenSynced, this::onSeenSyncError);
    }

    /**
     * Runs on the AsyncCall worker. On success it frees the flag and immediately tries the next
     * point, so a backlog drains as a chain of async calls. A thrown exception skips this path and
     * reaches onAnswerSyncError instead.
     */
    private Void syncAnswer(AnsweredSurveyPoint point) throws HttpException, ProtocolException {
        sendAnswer(point);

        answerSyncRunning.set(false);
        logger.log("Answer has been synchronised");

        syncNextAnswer();
        return null;
    }

    private Void syncSeenStatus(String surveyId) throws HttpException, ProtocolException {
        try {
            Boolean status = dataStore.hasSeenSurvey(surveyId);
            api.sendSurveySeenEvent(surveyId, !status);
            // This removal makes the data store emit the reduced set, which re-adds the remaining
            // ids to pending. It cannot start a second sync, because seenSyncRunning is still set.
            dataStore.removeSurveyId(surveyId);
            logger.log("`Seen` status of survey " + surveyId + " has been synchronised.");
            syncedSurveyIds.add(surveyId);
        } catch (HttpException e) {
            // Any HTTP error other than an internal server error drops the id as if it had been
            // sent, so only server errors leave it queued for retry. Rethrowing still reaches
            // onSeenSyncError, which frees the flag.
            if (isNotServerError(e)) {
                dataStore.removeSurveyId(surveyId);
                syncedSurveyIds.add(surveyId);
            }

            throw e;
        }
        seenSyncRunning.set(false);

        logger.log("All seen surveys have been synchronised.");

        syncNextSeenSurvey();
        return null;
    }

    private void sendAnswer(AnsweredSurveyPoint point) throws HttpException, ProtocolException {
        // requireNonNull stops the send before anything goes out. The ids attached are whatever
        // the subscriptions last delivered, which can still be null.
        VisitorData visitorData = Objects.requireNonNull(point.getVisitorData());
        visitorData.visitorId = visitorId;
        visitorData.visitorUuid = visitorUuid;

        try {
            // Points missing a response uuid or survey id are not sent, but they are still marked
            // synced and removed below, so they leave the queue.
            if (isValidAnswer(point)) {
                api.sendAnswer(point);
                dataStore.saveVisitorAttributes(visitorData.userAttributes);
            }

            syncedAnswers.add(point);
            dataStore.removeAnsweredPoint(point);
        } catch (HttpException e) {
            // As with seen ids, only an internal server error keeps the point pending for a later
            // retry.
            if (isNotServerError(e)) {
                syncedAnswers.add(point);
                dataStore.removeAnsweredPoint(point);
            }

            throw e;
        }
    }

    private SendSurveyStatusResponse requestVisitorData() throws HttpException, ProtocolException {
        return api.sendGetVisitorData(visitorId);
    }

    private boolean isValidAnswer(AnsweredSurveyPoint point) {
        return point.getResponseUuid() != null && point.getSurveyId() != null;
    }

    private Void syncVisitorUuid(String uuid) {
        // Skips the write when this uuid is already known. Otherwise the data store emits it, and
        // the subscription made in start() updates visitorUuid.
        if (visitorUuid != null && visitorUuid.equals(uuid)) {
            return null;
        }

        dataStore.setVisitorUuid(uuid);
        return null;
    }

    private void scheduleUuidSync(String uuid) {
        AsyncCall.fromCallable(() -> syncVisitorUuid(uuid))
                .subscribe(SurveySyncManager::onUuidSaved, this::onUuidSyncError);
    }

    private static void onUuidSaved(Void v) {
    }

    private static void onSeenSynced(Void v) {
    }

    private void onSeenSyncError(Throwable throwable) {
        logger.logError(new IllegalStateException("Error occurred during synchronisation of surveys` `seen` status.", throwable));
        seenSyncRunning.set(false);
    }

    private static void onAnswerSent(Void v) {
    }

    private void onAnswerSyncError(Throwable throwable) {
        logger.logError(new IllegalStateException("Error occurred during the synchronisation of survey answers. It will be retried.", throwable));
        answerSyncRunning.set(false);
    }

    private void onUuidSyncError(Throwable throwable) {
        logger.logError(new IllegalStateException("Can't save new visitor uuid", throwable));
    }

    private void onVisitorDataError(Throwable throwable) {
        logger.logError(throwable);
    }


    private boolean isNotServerError(HttpException e) {
        return !e.isInternalServerError();
    }

    /**
     * Returns the first point of the current snapshot, in HashSet iteration order, that is not yet
     * in syncedAnswers, or null when every point has been handled.
     */
    private AnsweredSurveyPoint findUnsyncedAnswer() {
        for (AnsweredSurveyPoint ans : pendingAnswers) {
            if (!syncedAnswers.contains(ans)) {
                return ans;
            }
        }

        return null;
    }

    /**
     * Treats a collected context or a missing ConnectivityManager as offline;
     * isConnectedOrConnecting also counts a connection that is still being set up.
     */
    private boolean isConnected() {
        Context ctx = contextRef.get();
        if (ctx == null) return false;

        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();

        return info != null && info.isConnectedOrConnecting();
    }

    private void onVisitorDataFetched(SendSurveyStatusResponse response) {
        logger.log("Fetched uuid of visitor  " + visitorId + ".");
        if (response != null) {
            // The fetched uuid is saved off-thread through scheduleUuidSync, which keeps the
            // network callback short.
            scheduleUuidSync(response.visitorResponse.uuid);
        }
    }
}
