/*
 * Keeps survey state in three local stores and mirrors each piece in a ValueSubject so subscribers
 * see changes. The constructor first wipes the stores when the saved session key no longer
 * matches, then loads each stored value off-thread through bindSubject. A write made before that
 * load completes wins, because setIfEmpty only fills a subject that is still null. Write methods
 * persist to a store first and then emit, while the plain getters read straight from the stores
 * rather than from the subjects. The copy-edit-save methods on the seen-id and answered-point sets
 * are synchronized, so they run one at a time against each other.
 */
package app.survey;

import storage.SurveyLocalStore;
import storage.VisitorLocalStore;
import storage.WorkspaceLocalStore;

import com.talsano.surveys.entities.models.SeenObservationTuple;
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint;
import com.talsano.surveys.entities.survey.Workspace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import attribute.SurveyEntry;

import tasks.AsyncCall;

import core.ValueObservable;
import core.ValueSubject;

public class SurveyDataStore {

    /**
     * setIfEmpty treats a null current value in these subjects as "not yet loaded", so an emit
     * from a write method takes precedence over the constructor's background load.
     */
    private final ValueSubject<Workspace> workspaceSubject = new ValueSubject<>();
    private final ValueSubject<List<SurveyEntry>> answersSubject = new ValueSubject<>();
    private final ValueSubject<SeenObservationTuple> seenObservationSubject = new ValueSubject<>();
    private final ValueSubject<Set<String>> seenSurveyIdsSubject = new ValueSubject<>();
    private final ValueSubject<Set<AnsweredSurveyPoint>> answeredPointsSubject = new ValueSubject<>();
    private final ValueSubject<Long> visitorIdSubject = new ValueSubject<>();
    private final ValueSubject<String> visitorUuidSubject = new ValueSubject<>();

    private final SurveyLocalStore localStore;
    private final VisitorLocalStore visitorStore;
    private final WorkspaceLocalStore workspaceStore;

    SurveyDataStore(
            SurveyLocalStore localStore,
            VisitorLocalStore visitorStore,
            WorkspaceLocalStore workspaceStore,
            SessionInfo sessionInfo
    ) {
        this.localStore = localStore;
        this.visitorStore = visitorStore;
        this.workspaceStore = workspaceStore;

        // Reset local data when the stored key no longer matches.
        if (!sessionInfo.matches(localStore.getSessionKey())) {
            localStore.clear();
            visitorStore.clear();

            // The key saved after the wipe is what later constructions compare against.
            localStore.saveSessionKey(sessionInfo.getSessionKey());
        }

        // These loads run asynchronously, so the subjects may still be empty when the constructor
        // returns. Seen ids and answered points come from visitorStore, while answers and visitor
        // ids come from localStore.
        bindSubject(workspaceSubject, workspaceStore::getWorkspace);
        bindSubject(answersSubject, localStore::getAnswers);
        bindSubject(seenSurveyIdsSubject, visitorStore::getSeenSurveyIds);
        bindSubject(answeredPointsSubject, visitorStore::getAnsweredPoints);
        bindSubject(visitorIdSubject, localStore::getVisitorId);
        bindSubject(visitorUuidSubject, localStore::getVisitorUuid);
    }

    public synchronized void addSurveyId(String surveyId) {
        // Works on a copy so the set already emitted to subscribers is not changed underneath
        // them. Adding a duplicate id leaves the set unchanged.
        Set<String> currentValue = new HashSet<>(seenSurveyIdsSubject.getValue());

        currentValue.add(surveyId);
        visitorStore.saveSeenSurveyIds(currentValue);

        // Re-reads the store and emits that result, so subscribers see what was persisted rather
        // than the local copy.
        seenSurveyIdsSubject.emit(visitorStore.getSeenSurveyIds());
    }

    /**
     * Merges incoming entries over the stored list by key, then drops inactive entries before
     * saving. For example, stored [a1, b1] plus new [b2 (inactive), c1] merges to [a1, b2, c1] and
     * saves [a1, c1], so an inactive new entry removes its key.
     */
    public void saveAnswers(List<SurveyEntry> entries) {
        List<SurveyEntry> data = mergeAnswers(localStore.getAnswers(), entries);

        List<SurveyEntry> active = filterActiveAnswers(data);

        localStore.saveAnswers(active);
        answersSubject.emit(active);
    }

    public void setVisitorUuid(String uuid) {
        localStore.saveVisitorUuid(uuid);
        visitorUuidSubject.emit(uuid);
    }

    public void saveWorkspace(Workspace workspace) {
        workspaceStore.saveWorkspace(workspace);
        workspaceSubject.emit(workspace);
    }

    public Boolean hasSeenSurvey(String surveyId) {
        return localStore.hasSeenSurvey(surveyId);
    }



    /**
     * Unlike the constructor's wipe, this also resets the workspace store and pushes each subject
     * its post-clear value, so subscribers drop the old state.
     */
    public void clear() {
        localStore.clear();
        visitorStore.clear();

        workspaceStore.reset();

        workspaceSubject.emit(workspaceStore.getWorkspace());
        answersSubject.emit(localStore.getAnswers());
        // The seen ids in this tuple come from localStore, whereas seenSurveyIdsSubject below is
        // fed from visitorStore.
        seenObservationSubject.emit(new SeenObservationTuple(localStore.getSeenSurveyIds(), localStore.getSeenObservations()));
        seenSurveyIdsSubject.emit(visitorStore.getSeenSurveyIds());
        answeredPointsSubject.emit(visitorStore.getAnsweredPoints());
        visitorIdSubject.emit(localStore.getVisitorId());
        visitorUuidSubject.emit(localStore.getVisitorUuid());
    }


    /**
     * This getter and the ones below read the stores directly rather than the subjects, so they
     * return stored data even before the background loads finish.
     */
    public AnsweredSurveyPoint getAnsweredPoint(long pointId) {
        return workspaceStore.getAnsweredPoint(pointId);
    }

    public SurveyEntry getSurvey(String surveyId) {
        return localStore.getSurvey(surveyId);
    }

    public Workspace getWorkspace() {
        return workspaceStore.getWorkspace();
    }

    public Date getSurveyDate(String surveyId) {
        return localStore.getSurveyDate(surveyId);
    }

    public Map<String, String> getVisitorAttributes() {
        return localStore.getVisitorAttributes();
    }

    public Set<String> getSeenSurveyIds() {
        return localStore.getSeenSurveyIds();
    }

    public List<SurveyEntry> getAnswers() {
        return localStore.getAnswers();
    }

    public Long getVisitorId() {
        return localStore.getVisitorId();
    }

    public String getVisitorUuid() {
        return localStore.getVisitorUuid();
    }

    /**
     * The source getters hand out the subjects typed as ValueObservable, giving callers the
     * narrower type.
     */
    public ValueObservable<Set<AnsweredSurveyPoint>> getAnsweredPointsSource() {
        return answeredPointsSubject;
    }

    public ValueObservable<Set<String>> getSeenSurveyIdsSource() {
        return seenSurveyIdsSubject;
    }

    public ValueObservable<List<SurveyEntry>> getAnswersSource() {
        return answersSubject;
    }

    public ValueObservable<Long> getVisitorIdSource() {
        return visitorIdSubject;
    }

    public ValueObservable<String> getVisitorUuidSource() {
        return visitorUuidSubject;
    }

    public ValueObservable<Workspace> getWorkspaceSource() {
        return workspaceSubject;
    }

    /**
     * Removing a point that is absent is a no-op apart from the save and emit. Unlike addSurveyId,
     * this emits the local copy instead of re-reading the store.
     */
    public synchronized void removeAnsweredPoint(AnsweredSurveyPoint point) {
        Set<AnsweredSurveyPoint> currentValue = new HashSet<>(answeredPointsSubject.getValue());

        currentValue.remove(point);
        visitorStore.saveAnsweredPoints(currentValue);

        answeredPointsSubject.emit(currentValue);
    }

    public synchronized void removeSurveyId(String surveyId) {
        Set<String> currentValue = new HashSet<>(seenSurveyIdsSubject.getValue());

        currentValue.remove(surveyId);
        visitorStore.saveSeenSurveyIds(currentValue);

        seenSurveyIdsSubject.emit(visitorStore.getSeenSurveyIds());
    }
    /**
     * Null is ignored. The point is saved individually in the workspace store, where
     * getAnsweredPoint looks it up by id, and also as part of visitorStore's set.
     */
    public synchronized void addAnsweredPoint(AnsweredSurveyPoint point) {
        if (point == null) {
            return;
        }
        Set<AnsweredSurveyPoint> currentValue = new HashSet<>(answeredPointsSubject.getValue());

        currentValue.add(point);
        workspaceStore.saveAnsweredPoint(point);
        visitorStore.saveAnsweredPoints(currentValue);

        answeredPointsSubject.emit(currentValue);
    }
    public void saveVisitorAttributes(Map<String, String> attrs) {
        // Strips null-valued entries through the iterator before saving, which edits the caller's
        // map in place, so that map must support removal.
        Iterator<Map.Entry<String, String>> it = attrs.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        localStore.saveVisitorAttributes(attrs);
    }

    /**
     * Emits a fresh tuple of seen ids and observations read back from localStore after the write.
     */
    public void setSurveySeen(String surveyId, Date date, Boolean seen) {
        localStore.setSurveySeen(surveyId, date, seen);

        seenObservationSubject.emit(new SeenObservationTuple(localStore.getSeenSurveyIds(), localStore.getSeenObservations()));
    }

    /**
     * Keeps the original order of the entries that are not inactive.
     */
    private List<SurveyEntry> filterActiveAnswers(List<SurveyEntry> answers) {
        List<SurveyEntry> active = new ArrayList<>();

        for (SurveyEntry entry : answers) {
            if (!entry.isInactive()) {
                active.add(entry);
            }
        }

        return active;
    }
    /**
     * A matching key is replaced at the same position, because ListIterator.add inserts where
     * remove took the entry out; unmatched entries are appended. Only the first match in the list
     * is replaced. If one new batch holds the same key twice, the later entry replaces the earlier
     * one.
     */
    private List<SurveyEntry> mergeAnswers(List<SurveyEntry> oldAnswers, List<SurveyEntry> newAnswers) {
        List<SurveyEntry> result = new ArrayList<>(oldAnswers);

        for (SurveyEntry answer : newAnswers) {
            boolean replaced = false;

            ListIterator<SurveyEntry> it = result.listIterator();
            while (it.hasNext()) {
                if (it.next().key.equals(answer.key)) {
                    replaced = true;
                    it.remove();
                    it.add(answer);
                    break;
                }
            }

            if (!replaced) {
                result.add(answer);
            }
        }

        return result;
    }

    /**
     * Runs the store read through AsyncCall and passes the loaded value to setIfEmpty when it
     * arrives.
     */
    private <T> void bindSubject(ValueSubject<T> subject, Callable<T> function) {
        AsyncCall.fromCallable(function).thenAccept(value -> setIfEmpty(subject, value));
    }

    // Keeps a value that was emitted while the stored one was loading.
    private static void setIfEmpty(ValueSubject subject, Object value) {
        if (subject.getValue() == null) {
            subject.emit(value);
        }
    }
}
