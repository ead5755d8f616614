/*
 * Publishes the device's primary locale through a ValueSubject. It seeds the value from the
 * application configuration at construction and emits again on every configuration change.
 * Subscribers receive the current locale at once and each later change after that.
 */
package core;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The device state conditions depend on: the current locale, updated on configuration changes.
 */
public class DeviceContext {
    private final ValueSubject<Locale> locale = new ValueSubject<>();

    public DeviceContext(Context context) {
        // The application context keeps the registered callback independent of any single
        // activity's lifetime.
        Context appContext = context.getApplicationContext();
        locale.emit(firstLocale(appContext.getResources().getConfiguration()));
        appContext.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                locale.emit(firstLocale(newConfig));
            }

            @Override
            public void onLowMemory() {
                // Nothing is cached here to release.
            }
        });
    }

    public ValueObservable<Locale> getLocaleObservable() {
        return locale;
    }

    private static Locale firstLocale(Configuration configuration) {
        Locale first = ConfigurationCompat.getLocales(configuration).get(0);
        // If the configuration gives no first locale, the JVM default locale is used, so the value
        // is never null.
        return first != null ? first : Locale.getDefault();
    }
}
