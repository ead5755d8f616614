/*
 * Shows an NPS survey point as a list of tappable score points and submits the tapped score as an
 * answer. The factory stores the survey point in the arguments, and onContentCreated reads it
 * back. It resolves an orientation from the layout setting and the screen orientation, then picks
 * the matching adapter and layout manager, plus a spacing decoration in portrait-horizontal mode.
 * bindViews must fill the view fields and applyColorScheme must store the colour scheme before
 * onContentCreated runs, since all of them are lateinit. onStart and onStop attach and detach the
 * click callback that builds and submits the answer.
 */
package survey.nps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.survey.DimenIds
import app.survey.LayoutIds
import app.survey.StringIds
import app.survey.ViewIds
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import base.BaseSurveyFragment
import survey.util.DisplayUtils
import survey.nps.ui.NpsAnswerAdapter
import survey.nps.ui.PlainAnswerAdapter
import survey.nps.ui.PortraitAnswerAdapter
import survey.nps.ui.ScaleAnswerAdapter

class NpsPointFragment : BaseSurveyFragment<MicroColorScheme>() {
    /**
     * Holds one of three adapter types, chosen by orientation, so it is typed with an
     * out-projected view holder.
     */
    private var adapter: NpsAnswerAdapter<out RecyclerView.ViewHolder>? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var leftDescriptionTextView: TextView
    private lateinit var rightDescriptionTextView: TextView
    private lateinit var descriptionsTopBarrier: View
    /**
     * Read by onContentCreated to build the adapter; accessing it before applyColorScheme assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var colorScheme: MicroColorScheme

    // point width, gap (between points), and edge width (on each side)
    private fun computeLayoutSizes(): Triple<Int, Int, Int> {
        // Sizes a row of six points with five gaps between them, capped at six times the maximum
        // point size, and centres the row. For example, a width of 1080 with padding 16 gives 1048
        // available; a gap of 8 totals 40; a max size of 150 caps points at 900. min(1008, 900) is
        // 900, so each point is 150 and each edge is (1048 - 900 - 40) / 2 = 54.
        val deviceWidth = DisplayUtils.screenWidth(requireActivity().windowManager)
        val sidePadding = resources.getDimension(DimenIds.npsHorizontalPadding).toInt() * 2
        val availableRowWidth = deviceWidth - sidePadding

        val pointGap = resources.getDimension(DimenIds.npsPointSpacing)
        val totalGapWidth = 5 * pointGap

        val maxPointsWidth = resources.getDimension(DimenIds.npsPointMaxSize) * 6
        val measuredPointsWidth = minOf(
            (availableRowWidth - totalGapWidth).toDouble(),
            maxPointsWidth.toDouble()
        )
        // Integer truncation can leave a few pixels unused, and the edge width does not account
        // for them.
        val computedPointWidth = (measuredPointsWidth / 6).toInt()
        val computedPointGap = pointGap.toInt()
        val computedEdgeWidth =
            ((availableRowWidth - measuredPointsWidth - totalGapWidth) / 2).toInt()

        return Triple(computedPointWidth, computedPointGap, computedEdgeWidth)
    }

    private fun onNpsItemClick(answerOption: TalsanoNpsAnswerOption) {
        // The score goes into both answer and content as text and into answerId as a number, so a
        // value of 7 gives "7", "7" and 7L.
        val surveyAnswer = SurveyAnswer()
        surveyAnswer.answer = answerOption.value.toString()
        surveyAnswer.content = surveyAnswer.answer
        surveyAnswer.answerId = answerOption.value.toLong()
        answerSubmitter.submitAnswer(surveyAnswer)
    }

    private fun buildDescription(
        description: String?,
        isLeft: Boolean,
        orientation: NpsAnswerAdapter.Orientation
    ): String? {
        // Horizontal always yields text, using empty for null. Vertical yields null because its
        // labels are hidden. Portrait-horizontal wraps non-blank text in a side-specific format
        // string and yields null if the fragment has no context.
        return when (orientation) {
            NpsAnswerAdapter.Orientation.Horizontal -> description ?: ""
            NpsAnswerAdapter.Orientation.Vertical -> null
            NpsAnswerAdapter.Orientation.PortraitHorizontal -> {
                when {
                    !description.isNullOrBlank() && isLeft ->
                        context?.getString(StringIds.npsLeftDescriptionFormat, description)

                    !description.isNullOrBlank() && !isLeft ->
                        context?.getString(StringIds.npsRightDescriptionFormat, description)

                    else -> ""
                }
            }
        }
    }

    override fun onContentCreated(savedInstanceState: Bundle?) {
        // Uses the same key that FragmentFactory writes; a missing point falls back to the default
        // layout and null settings.
        val surveyPoint = arguments?.getParcelable<SurveyNpsSurveyPoint>("SURVEY_POINT")
        val orientation = NpsAnswerAdapter.Orientation.resolve(
            surveyPoint?.settings?.answersLayout ?: AnswerLayout.Default,
            DisplayUtils.isLandscape(resources)
        )

        when (orientation) {
            NpsAnswerAdapter.Orientation.Horizontal -> {
                adapter = PlainAnswerAdapter(colorScheme)
                recyclerView.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL, false
                )
            }

            NpsAnswerAdapter.Orientation.Vertical -> {
                adapter = ScaleAnswerAdapter(colorScheme, surveyPoint?.settings)
                // Sets reverseLayout to true, so items are laid out from the bottom up.
                recyclerView.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.VERTICAL, true
                )
            }

            NpsAnswerAdapter.Orientation.PortraitHorizontal -> {
                // The computed gap is passed as the decoration's vertical gap, so one value spaces
                // columns and rows alike.
                val (itemWidth, verticalGap, edgeGap) = computeLayoutSizes()

                adapter = PortraitAnswerAdapter(colorScheme, itemWidth)
                // Two rows scrolling horizontally let the points form the staggered two-line
                // arrangement that NpsSpacingDecoration offsets.
                recyclerView.layoutManager = StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.HORIZONTAL
                )
                recyclerView.addItemDecoration(NpsSpacingDecoration(itemWidth, verticalGap, edgeGap))
            }
        }

        recyclerView.adapter = adapter

        leftDescriptionTextView.text =
            buildDescription(surveyPoint?.settings?.textOnTheLeft, true, orientation)
        rightDescriptionTextView.text =
            buildDescription(surveyPoint?.settings?.textOnTheRight, false, orientation)
        // Descriptions and their barrier are shown in every orientation except Vertical.
        val shouldShowDescriptions = orientation != NpsAnswerAdapter.Orientation.Vertical

        descriptionsTopBarrier.setVisibility(
            when {
                shouldShowDescriptions -> View.VISIBLE
                else -> View.GONE
            }
        )
        leftDescriptionTextView.setVisibility(
            when {
                shouldShowDescriptions -> View.VISIBLE
                else -> View.GONE
            }
        )
        rightDescriptionTextView.setVisibility(
            when {
                shouldShowDescriptions -> View.VISIBLE
                else -> View.GONE
            }
        )

    }

    override fun bindViews(view: View) {
        // Must run before onContentCreated and applyColorScheme, which both touch these lateinit
        // views.
        recyclerView = view.findViewById(ViewIds.npsRecyclerView)
        leftDescriptionTextView = view.findViewById(ViewIds.npsLeftDescription)
        rightDescriptionTextView = view.findViewById(ViewIds.npsRightDescription)
        descriptionsTopBarrier = view.findViewById(ViewIds.npsDescriptionsTopBarrier)
    }

    override fun onStart() {
        super.onStart()

        // Paired with onStop, which clears the listener. The adapter stays null until
        // onContentCreated has run.
        adapter?.onAnswerSelected = this::onNpsItemClick
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // Stored here rather than applied directly to the adapter, because the adapter is created
        // later in onContentCreated.
        this.colorScheme = colorScheme

        leftDescriptionTextView.setTextColor(colorScheme.answer)
        rightDescriptionTextView.setTextColor(colorScheme.answer)
    }

    override fun onStop() {
        super.onStop()
        adapter?.onAnswerSelected = null
    }

    object FragmentFactory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyNpsSurveyPoint): NpsPointFragment {
            val answerFragment = NpsPointFragment()

            answerFragment.arguments = Bundle().apply {
                putParcelable("SURVEY_POINT", surveyPoint)
            }

            return answerFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(LayoutIds.npsFragment, container, false)
    }

    companion object
}
