/*
 * Fans survey events out to registered listeners on the thread of the given Handler. Each notify
 * method posts one runnable that loops over every listener. CopyOnWriteArrayList lets listeners be
 * added or removed from any thread, even while a loop runs over its snapshot. Duplicates are kept,
 * so a listener added twice is called twice.
 */
package app.survey;

import android.os.Handler;

import com.talsano.surveys.entities.survey.questions.SurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurveyNotifier {
    public interface Listener {
        void onSurveyShown(String surveyId);
        void onAnswers(String surveyId, SurveyPoint surveyPoint, List<SurveyAnswer> answers);
        void onSurveyClosed(String surveyId);
    }

    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public SurveyNotifier(Handler handler) {
        this.handler = handler;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifySurveyShown(final String surveyId) {
        handler.post(() -> { for (Listener l : listeners) l.onSurveyShown(surveyId); });
    }

    public void notifyAnswers(final String surveyId, final SurveyPoint surveyPoint, final List<SurveyAnswer> answer) {
        handler.post(() -> { for (Listener l : listeners) l.onAnswers(surveyId, surveyPoint, answer); });
    }

    public void notifySurveyClosed(final String surveyId) {
        handler.post(() -> { for (Listener l : listeners) l.onSurveyClosed(surveyId); });
    }
}
