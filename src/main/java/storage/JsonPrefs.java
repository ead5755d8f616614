/*
 * Stores and loads single values as JSON strings under SharedPreferences keys. It converts with
 * the shared Moshi instance and an adapter looked up for the given Type, so one helper serves
 * lists, maps and plain classes. The Type passed to read must match the one used to write that
 * key.
 */
package storage;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;
import com.talsano.surveys.infrastructure.serialization.MoshiProvider;

import java.io.IOException;
import java.lang.reflect.Type;

import core.Logger;

/**
 * Keeps values as JSON strings in SharedPreferences, through the project's Moshi.
 */
final class JsonPrefs {
    private static final Logger LOGGER = new Logger();

    private JsonPrefs() {
    }

    /** Null when nothing is stored; unreadable data is logged and counts as absent. */
    static <T> T read(SharedPreferences prefs, String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JsonAdapter<T> adapter = MoshiProvider.moshi.adapter(type);
            return adapter.fromJson(json);
        } catch (IOException e) {
            LOGGER.logError(e);
            return null;
        }
    }

    static void write(SharedPreferences prefs, String key, Type type, Object value) {
        JsonAdapter<Object> adapter = MoshiProvider.moshi.adapter(type);
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after sees the new value.
        prefs.edit().putString(key, adapter.toJson(value)).apply();
    }
}
