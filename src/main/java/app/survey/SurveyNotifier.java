package app.survey;

import android.os.Handler;

import com.talsano.surveys.entities.survey.questions.SurveyPoint;
import com.talsano.surveys.infrastructure.network.SurveyAnswer;

import java.util.List;

/**
 * Receives shown, answered and closed events for a survey, each identified by its survey id.
 */
public class SurveyNotifier {
    private final Handler handler;

    public SurveyNotifier(Handler handler) {
        this.handler = handler;
    }

    public void notifySurveyShown(final String surveyId) {

    }

    public void notifyAnswers(final String surveyId, final SurveyPoint surveyPoint, final List<SurveyAnswer> answer) {

    }

    public void notifySurveyClosed(final String surveyId) {

    }
}
