package survey.nps

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.survey.ViewIds
import base.BaseSurveyFragment
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class NpsPointFragmentTest {
    @Test
    fun showsElevenOptionsAndSubmitsTheClickedOne() {
        val answers = mutableListOf<SurveyAnswer>()
        val point = SurveyNpsSurveyPoint(SurveyNpsPointSettings(AnswerLayout.Default, "Never", "Always"))
        val fragment = NpsPointFragment.FragmentFactory.newInstance(point).apply {
            scheme = MicroColorScheme(Color.BLUE, Color.RED, Color.BLACK)
            answerSubmitter = BaseSurveyFragment.AnswerSubmitter { answers += it }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val recycler = fragment.requireView().findViewById<RecyclerView>(ViewIds.npsRecyclerView)
        val labels = (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }
        assertEquals(11, labels.size)
        labels.first { it.text == "7" }.performClick()

        assertEquals("7", answers.single().answer)
        assertEquals(7L, answers.single().answerId)
    }
}
