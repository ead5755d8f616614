/*
 * Stores one boolean per survey in SharedPreferences, under "excluded_" followed by the survey id.
 */
package sampling;

import android.content.SharedPreferences;

/**
 * Remembers, per survey and across runs, whether the random sampling left this user out.
 */
public class SamplingCache {
    private final SharedPreferences prefs;
    private final String key;

    public SamplingCache(SharedPreferences prefs, String surveyId) {
        this.prefs = prefs;
        this.key = "excluded_" + surveyId;
    }

    /** Null until a result is stored. */
    public Boolean getExcluded() {
        // contains() tells a key that was never set apart from a stored false, which getBoolean
        // alone cannot do.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public void setExcluded(boolean excluded) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the value.
        prefs.edit().putBoolean(key, excluded).apply();
    }
}
