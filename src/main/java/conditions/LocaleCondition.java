package conditions;

import java.util.List;
import java.util.Locale;

import core.ValueObservable;
import app.survey.ObjectUtils;

/**
 * Matches the device locale against configured names. It subscribes to the locale source on
 * construction and re-checks on each new Locale. The listener hears only about changes in the
 * result, and refresh unsubscribes.
 */
public class LocaleCondition extends ConditionBase implements ValueObservable.Listener<Locale> {

    private final List<String> localeNames;
    private ValueObservable<Locale> localeSource;

    LocaleCondition(List<String> localeNames,
                    ValueObservable<Locale> localeSource,
                    ConditionListener listener) {
        super(listener);
        this.localeNames = localeNames;
        this.localeSource = localeSource;
        localeSource.subscribe(this);
    }


    @Override
    void refresh() {
        localeSource.removeObserver(this);
    }

    @Override
    public void onValueChanged(Locale value) {
        Boolean origSatisfied = satisfied;
        // A name matches either the language code or its English display name; for Locale("de",
        // "DE"), either "de" or "German" in localeNames satisfies the condition.
        satisfied = localeNames.contains(value.getLanguage()) ||
                localeNames.contains(value.getDisplayLanguage(Locale.ENGLISH));
        if (origSatisfied != satisfied) {
            listener.onConditionChanged();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocaleCondition that = (LocaleCondition) o;
        // Returns false if either field differs, so equality needs both the names and the source
        // to match.
        return !ObjectUtils.equal(localeNames, that.localeNames) ||
                !ObjectUtils.equal(localeSource, that.localeSource)
                ? false
                : true;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(localeNames, localeSource);
    }
}
