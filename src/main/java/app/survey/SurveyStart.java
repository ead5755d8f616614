/*
 * The constructor wires one shared SurveyDataStore into every helper, so the loader, sync,
 * answers, text and user parts all read and write the same stored state. Order in it matters: the
 * sync manager starts and subscribes before anything else, the visitor and workspace subscriptions
 * follow, and loadConfig comes last. Each workspace emitted replaces the checker list in one
 * volatile write. The getters hand the shared helpers to the host's other code.
 */
package app.survey;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.talsano.surveys.UserContext;
import com.talsano.surveys.entities.survey.Survey;
import com.talsano.surveys.entities.survey.Workspace;
import com.talsano.surveys.infrastructure.network.TalsanoApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import conditions.ConditionFactory;
import conditions.SurveyConditionChecker;
import core.DeviceContext;
import core.Logger;
import core.ValueObservable;
import sampling.SamplingCache;
import storage.SurveyLocalStore;
import storage.VisitorLocalStore;
import storage.WorkspaceLocalStore;
import y5.TraitsDifferencesProvider;

/**
 * Creates the survey classes and sets them going: uploads start, the config is loaded, and every
 * survey of the stored workspace gets a checker, re-made whenever the workspace changes. A survey
 * that passes its checks is handed to the host.
 */
public class SurveyStart {
    private final Logger logger = new Logger();
    private final SurveyDataStore dataStore;
    private final TalsanoApi api;
    private final ConfigLoader configLoader;
    private final SurveySyncManager syncManager;
    private final AnswersManager answersManager;
    private final SurveyTextResolver textResolver;
    private final SurveyNotifier notifier;
    private final UserContext user;
    private final ConditionFactory conditionFactory;
    private final SharedPreferences samplingPrefs;
    /**
     * Volatile so a thread reading getCheckers without the lock sees the newest list; it starts
     * empty and is only ever replaced as a whole, never edited.
     */
    private volatile List<SurveyConditionChecker> checkers = Collections.emptyList();

    public SurveyStart(Application app, String baseUrl, String workspaceKey, String sessionKey,
                       ValueObservable.Listener<Survey> host) {
        // Surveys, visitor data and workspace each get their own private preferences file;
        // sampling gets a fourth one below.
        dataStore = new SurveyDataStore(
                new SurveyLocalStore(prefs(app, "surveys")),
                new VisitorLocalStore(prefs(app, "surveys_visitor")),
                new WorkspaceLocalStore(prefs(app, "surveys_workspace")),
                new SessionInfo(sessionKey));
        api = new TalsanoApi(baseUrl, workspaceKey);
        configLoader = new ConfigLoader(api, dataStore, logger);
        syncManager = new SurveySyncManager(new WeakReference<>(app), dataStore, api, logger);
        answersManager = new AnswersManager(dataStore, logger, new TraitsDifferencesProvider());
        textResolver = new SurveyTextResolver(dataStore);
        // The notifier's handler is tied to the main looper, so anything it posts runs on the UI
        // thread.
        notifier = new SurveyNotifier(new Handler(Looper.getMainLooper()));
        user = new UserContext(dataStore, host);
        // Timer(true) runs its tasks on a daemon thread, which doesn't keep the process alive;
        // every checker shares this one timer and device context.
        conditionFactory = new ConditionFactory(new DeviceContext(app), new Timer(true));
        samplingPrefs = prefs(app, "surveys_sampling");

        syncManager.start();
        // The sync manager subscribed first, so it already holds the id when this runs.
        dataStore.getVisitorIdSource().subscribe(visitorId -> syncManager.syncVisitorDataIfNecessary());
        dataStore.getWorkspaceSource().subscribe(this::onWorkspaceChanged);
        // Called after both subscriptions exist, so a workspace this load produces reaches
        // onWorkspaceChanged.
        configLoader.loadConfig();
    }

    private static SharedPreferences prefs(Application app, String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two emissions can't build lists at the same time. A null workspace or a null
     * survey list publishes an empty list. With three surveys the new list holds three checkers,
     * each with a SamplingCache keyed by its survey id in the shared sampling preferences.
     */
    private synchronized void onWorkspaceChanged(Workspace workspace) {
        for (SurveyConditionChecker checker : checkers) {
            checker.refreshConditions();
        }
        List<SurveyConditionChecker> made = new ArrayList<>();
        if (workspace != null && workspace.getSurveys() != null) {
            for (Survey survey : workspace.getSurveys()) {
                made.add(new SurveyConditionChecker(user, survey, conditionFactory, logger,
                        new SamplingCache(samplingPrefs, survey.getId())));
            }
        }
        // Wrapped unmodifiable before publishing, so a list handed out by getCheckers can't be
        // altered by its caller.
        checkers = Collections.unmodifiableList(made);
    }

    public SurveyDataStore getDataStore() {
        return dataStore;
    }

    public TalsanoApi getApi() {
        return api;
    }

    public ConfigLoader getConfigLoader() {
        return configLoader;
    }

    public SurveySyncManager getSyncManager() {
        return syncManager;
    }

    public AnswersManager getAnswersManager() {
        return answersManager;
    }

    public SurveyTextResolver getTextResolver() {
        return textResolver;
    }

    public SurveyNotifier getNotifier() {
        return notifier;
    }

    public UserContext getUser() {
        return user;
    }

    /** The checkers of the current workspace's surveys (the host passes events to them). */
    public List<SurveyConditionChecker> getCheckers() {
        return checkers;
    }
}
