/*
 * Persists the visitor's local state in one SharedPreferences file. Plain keys hold the session
 * key, visitor id and uuid, while the traits list, the attributes map and the per-survey seen map
 * are JSON through JsonPrefs. Every getter rereads storage, and the collection getters turn
 * absence into a fresh empty collection, so callers never get null there. The two
 * read-modify-write methods are synchronized, so concurrent merges through the same instance don't
 * drop each other's keys.
 */
package storage;

import android.content.SharedPreferences;

import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import attribute.SurveyEntry;

/**
 * The session key, the visitor (id, uuid, traits and the attributes last sent) and, per survey,
 * when it was seen.
 */
public class SurveyLocalStore {
    private static final String SESSION_KEY = "session_key";
    private static final String ANSWERS = "answers";
    private static final String VISITOR_ID = "visitor_id";
    private static final String VISITOR_UUID = "visitor_uuid";
    private static final String VISITOR_ATTRIBUTES = "visitor_attributes";
    private static final String SEEN_SURVEYS = "seen_surveys";

    /**
     * Parameterized types let Moshi build adapters for the generic collections; each must match
     * the shape written under its key.
     */
    private static final Type ANSWERS_TYPE = Types.newParameterizedType(List.class, SurveyEntry.class);
    private static final Type ATTRIBUTES_TYPE = Types.newParameterizedType(Map.class, String.class, String.class);
    private static final Type SEEN_TYPE = Types.newParameterizedType(Map.class, String.class, SeenEntry.class);

    private final SharedPreferences prefs;

    public SurveyLocalStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getSessionKey() {
        return prefs.getString(SESSION_KEY, null);
    }

    public void saveSessionKey(String sessionKey) {
        prefs.edit().putString(SESSION_KEY, sessionKey).apply();
    }

    public List<SurveyEntry> getAnswers() {
        List<SurveyEntry> answers = JsonPrefs.read(prefs, ANSWERS, ANSWERS_TYPE);
        return answers != null ? answers : new ArrayList<>();
    }

    public void saveAnswers(List<SurveyEntry> answers) {
        JsonPrefs.write(prefs, ANSWERS, ANSWERS_TYPE, answers);
    }

    /** The stored trait with this key, or null. */
    public SurveyEntry getSurvey(String key) {
        // Rereads and parses the whole list on every call; the first entry with a matching key
        // wins.
        for (SurveyEntry entry : getAnswers()) {
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public Long getVisitorId() {
        // contains is checked first because getLong needs a default: an absent id gives null, not
        // 0.
        return prefs.contains(VISITOR_ID) ? prefs.getLong(VISITOR_ID, 0) : null;
    }

    public String getVisitorUuid() {
        return prefs.getString(VISITOR_UUID, null);
    }

    public void saveVisitorUuid(String uuid) {
        prefs.edit().putString(VISITOR_UUID, uuid).apply();
    }

    public Map<String, String> getVisitorAttributes() {
        Map<String, String> attributes = JsonPrefs.read(prefs, VISITOR_ATTRIBUTES, ATTRIBUTES_TYPE);
        return attributes != null ? attributes : new HashMap<>();
    }

    /** Merges into the stored map, so it keeps the value last sent for every key. */
    public synchronized void saveVisitorAttributes(Map<String, String> attributes) {
        // Example: stored {a=1, b=1} merged with {a=2, c=3} gives {a=2, b=1, c=3}; this merge
        // never removes a key.
        Map<String, String> all = getVisitorAttributes();
        all.putAll(attributes);
        JsonPrefs.write(prefs, VISITOR_ATTRIBUTES, ATTRIBUTES_TYPE, all);
    }

    public synchronized void setSurveySeen(String surveyId, Date date, Boolean seen) {
        Map<String, SeenEntry> all = getSeenEntries();
        // One entry per survey id: marking the survey again replaces both its date and its flag.
        all.put(surveyId, new SeenEntry(date, seen));
        JsonPrefs.write(prefs, SEEN_SURVEYS, SEEN_TYPE, all);
    }

    public Date getSurveyDate(String surveyId) {
        SeenEntry entry = getSeenEntries().get(surveyId);
        return entry != null ? entry.date : null;
    }

    /** The flag last stored for the survey; null when none was. */
    public Boolean hasSeenSurvey(String surveyId) {
        SeenEntry entry = getSeenEntries().get(surveyId);
        return entry != null ? entry.seen : null;
    }

    public Set<String> getSeenSurveyIds() {
        return new HashSet<>(getSeenEntries().keySet());
    }

    public Map<String, Date> getSeenObservations() {
        Map<String, Date> observations = new HashMap<>();
        for (Map.Entry<String, SeenEntry> entry : getSeenEntries().entrySet()) {
            // Only the dates are kept; a survey stored with a null date still appears, mapped to
            // null.
            observations.put(entry.getKey(), entry.getValue().date);
        }
        return observations;
    }

    /** Keeps the session key: the data saved after a clear belongs to the same session. */
    public void clear() {
        // Editor.clear() is applied before the puts of the same edit, and getSessionKey runs
        // before the edit commits, so the old key is written back. A null key stays absent.
        prefs.edit().clear().putString(SESSION_KEY, getSessionKey()).apply();
    }

    private Map<String, SeenEntry> getSeenEntries() {
        Map<String, SeenEntry> entries = JsonPrefs.read(prefs, SEEN_SURVEYS, SEEN_TYPE);
        return entries != null ? entries : new HashMap<>();
    }

    /**
     * Value of the seen map for one survey id: the date and flag last recorded, either of which
     * may be null.
     */
    static final class SeenEntry {
        final Date date;
        final Boolean seen;

        SeenEntry(Date date, Boolean seen) {
            this.date = date;
            this.seen = seen;
        }
    }
}
