/*
 * Shows one test question with its answer rows, records the user's taps and colours each row by
 * whether it was chosen and whether it is correct. newFragment puts the QuestionClass into the
 * arguments, onCreate reads it back, and onCreateView inflates the layout, registers the font
 * receiver, builds one row per answer tagged with the answer id, and paints the panel once through
 * setAnswerPanel. A tap changes the answers' isUserChoose flags, reports to the hosting
 * TestActivity through setUserAnswer and updateQuestion, and repaints through setAnswerPanel; in
 * some modes the repaint runs again after RESULT_DELAY, guarded by a test-guid check.
 * privateContext is set in onAttach and cleared in onDetach, and the receiver and delayed
 * callbacks return early when both it and testActivityReference are null.
 */
package belvarel.vitaly.promtests.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.InputStream

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.TestActivity
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getTextSizeSetting
import belvarel.vitaly.promtests.services.testActivityReference

/**
 * The hosting activity must be a TestActivity, because every tap handler casts to it through
 * getTestActivity.
 */
class TestFragment : Fragment() {

    companion object {
        private const val QUESTION = "QUESTION"
        /**
         * Pause in milliseconds between the first repaint after a tap and the delayed result
         * repaint, or before a wrong answer is reset to gray in error mode.
         */
        private const val RESULT_DELAY = 750L
        /**
         * Length in milliseconds of one pass of the colour flash; with repeatCount 2 the flash
         * runs three passes, about 3 × 350 = 1050 ms in total.
         */
        private const val ANIMATE_DURATION = 350L

        /**
         * Keeps the question in the arguments Bundle under QUESTION rather than in a constructor,
         * so the framework can restore it when it recreates the fragment; onCreate reads it back.
         */
        fun newFragment(questionClass: QuestionClass): TestFragment {
            val fragment = TestFragment()
            val args = Bundle()
            args.putSerializable(QUESTION, questionClass)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Turns tap handling on or off for every answer row, so a second tap cannot start while a
     * result is still pending. It needs answerPanelLayout, so it may only run after onCreateView.
     */
    private fun clickableView(isClickable: Boolean) {
        for (k in 0..answerPanelLayout!!.childCount - 1) {
            val view = answerPanelLayout!!.getChildAt(k)
            view.isClickable = isClickable
        }
    }

    /**
     * Handles the local "updateFragmentFont" broadcast registered in onCreateView by applying the
     * current text-size setting to the question text and to the answer text of every row.
     */
    private val updateFontReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // With both context sources gone, getFragmentContext would fail on its !! fallback, so
            // the update is skipped.
            if (privateContext == null && testActivityReference == null) {
                return
            }
            val textSize = getTextSizeSetting(getFragmentContext())
            textQuestionText!!.textSize = textSize.toFloat()
            // The panel is read through a safe call, so a broadcast that arrives before the rows
            // exist only resizes the question text.
            answerPanelLayout?.let { panel ->
                for (k in 0..panel.childCount - 1) {
                    panel.getChildAt(k).findViewById<TextView>(R.id.answerText).textSize =
                        textSize.toFloat()
                }
            }
        }
    }

    /**
     * Set in onCreateView; the receiver and onCreateView dereference it with !!.
     */
    private var textQuestionText: TextView? = null

    private var answerPanelLayout: LinearLayout? = null

    /**
     * Colour list taken from the question text before any repaint; setAnswerPanel uses it to bring
     * rows back to the theme's normal text colour.
     */
    private var defaultTextColor: ColorStateList? = null

    /**
     * Filled in onCreate; onCreateView, the click handlers and setAnswerPanel all read it, so none
     * of them may run before onCreate.
     */
    private lateinit var question: QuestionClass

    /**
     * Holds the last info dialog that was shown so that onDestroy can dismiss it.
     */
    private var dialog: AlertDialog? = null

    /**
     * The context from onAttach, kept until onDetach; a null value here tells delayed callbacks
     * that the fragment has been detached.
     */
    private var privateContext: Context? = null

    /**
     * Falls back to the shared testActivityReference when the fragment has no activity, and throws
     * if that is null as well.
     */
    private fun getFragmentActivity() = activity ?: testActivityReference!!

    /**
     * Tries the attached context first, then the activity's application context, then the
     * application context of testActivityReference, and throws if all three are missing.
     */
    private fun getFragmentContext() = privateContext ?: activity?.applicationContext
    ?: testActivityReference!!.applicationContext!!

    /**
     * Throws ClassCastException if the activity found is not a TestActivity.
     */
    private fun getTestActivity() = getFragmentActivity() as TestActivity

    /**
     * Repaints every answer row: background, text colour and the label under the answer.
     * isResultShow shows which answers are correct, isAnimate asks for the colour flash,
     * isErrorShowType switches to the error-test rules, and chooseAnswerId marks that row as just
     * chosen whatever its stored flag says.
     */
    private fun setAnswerPanel(
        isResultShow: Boolean,
        isAnimate: Boolean = false,
        isErrorShowType: Boolean = false,
        chooseAnswerId: Int = -1
    ) {
        // The flash runs only when the caller asks for it and the animate-test preference read
        // through getSharedPrefBooleanInvertDefault is also true.
        val isAnimEnabled = isAnimate && getSharedPrefBooleanInvertDefault(
            getFragmentContext().getString(
                R.string.ANIMATE_TEST_PREF
            ), getFragmentContext()
        )

        // Chooses between the light and the dark colour resources for every colour set below.
        val isThemeLight = getSharedPrefBoolean(
            getFragmentContext().getString(R.string.COLOR_LIGHT_PREF),
            getFragmentContext()
        )
        for (k in 0..answerPanelLayout!!.childCount - 1) {
            val view = answerPanelLayout!!.getChildAt(k)
            // The tag holds the answer id set in onCreateView; first throws NoSuchElementException
            // if no answer has that id.
            val id = view.tag as Int
            val answerClass = question.answers.first {
                it.id == id
            }

            val answerTextView = view.findViewById<TextView>(R.id.answerText)
            val answerInfoTextView = view.findViewById<TextView>(R.id.infoAnswerText)

            // In normal mode the first matching branch wins. A chosen wrong answer with results
            // shown gets the false colour, a correct answer with results shown gets the true
            // colour with a "your answer" or "correct answer" label, and a row matching no branch
            // goes gray with its label hidden.
            if (!isErrorShowType) {
                // && binds tighter than ||, so this reads (chosen and results hidden) or (this is
                // chooseAnswerId); with results shown, a stored choice alone falls through to the
                // later branches.
                if (answerClass.isUserChoose && !isResultShow || id == chooseAnswerId) {
                    answerTextView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            getFragmentContext().resources,
                            when (isThemeLight) {
                                true -> R.color.chooseLightAnswerColor
                                false -> R.color.chooseAnswerColor
                            },
                            null
                        )
                    )
                    when (isThemeLight) {
                        true -> answerTextView.setTextColor(
                            ResourcesCompat.getColor(
                                getFragmentContext().resources,
                                R.color.colorWhite,
                                null
                            )
                        )
                        false -> answerTextView.setTextColor(defaultTextColor!!)
                    }
                    answerInfoTextView.visibility = View.VISIBLE
                    answerInfoTextView.text = "Ваш ответ"
                } else if (answerClass.isUserChoose && !answerClass.isTrue && isResultShow) {
                    answerTextView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            getFragmentContext().resources,
                            when (isThemeLight) {
                                true -> R.color.falseLightAnswerColor
                                false -> R.color.falseAnswerColor
                            },
                            null
                        )
                    )
                    when (isThemeLight) {
                        true -> answerTextView.setTextColor(
                            ResourcesCompat.getColor(
                                getFragmentContext().resources,
                                R.color.colorWhite,
                                null
                            )
                        )
                        false -> answerTextView.setTextColor(defaultTextColor!!)
                    }
                    answerInfoTextView.visibility = View.VISIBLE
                    answerInfoTextView.text = "Ваш ответ"
                } else if (answerClass.isTrue && (isResultShow)) {
                    answerInfoTextView.visibility = View.VISIBLE
                    if (answerClass.isUserChoose) {
                        answerInfoTextView.text = "Ваш ответ"
                    } else {
                        answerInfoTextView.text = "Правильный ответ"
                    }
                    when {
                        // Flashes from trueAnimTestColor to the final true colour in three passes
                        // and stops on the final colour, the same colour the branch without
                        // animation sets at once.
                        isAnimEnabled -> {
                            val colorAnimation = ValueAnimator.ofObject(
                                ArgbEvaluator(),
                                ResourcesCompat.getColor(
                                    getFragmentContext().resources,
                                    R.color.trueAnimTestColor,
                                    null
                                ),
                                ResourcesCompat.getColor(
                                    getFragmentContext().resources,
                                    when (isThemeLight) {
                                        true -> R.color.trueLightAnswerColor
                                        false -> R.color.trueAnswerColor
                                    },
                                    null
                                )
                            )
                            colorAnimation.duration = ANIMATE_DURATION
                            colorAnimation.repeatCount = 2
                            // Each animation frame writes the interpolated ARGB int straight into
                            // the row background.
                            colorAnimation.addUpdateListener { animator ->
                                answerTextView.setBackgroundColor(
                                    animator.animatedValue as Int
                                )
                            }
                            colorAnimation.start()
                        }
                        else -> answerTextView.setBackgroundColor(
                            ResourcesCompat.getColor(
                                getFragmentContext().resources,
                                when (isThemeLight) {
                                    true -> R.color.trueLightAnswerColor
                                    false -> R.color.trueAnswerColor
                                },
                                null
                            )
                        )
                    }

                    when (isThemeLight) {
                        true -> answerTextView.setTextColor(
                            ResourcesCompat.getColor(
                                getFragmentContext().resources,
                                R.color.colorWhite,
                                null
                            )
                        )
                        false -> answerTextView.setTextColor(defaultTextColor!!)
                    }
                } else {
                    // Rows that are neither chosen nor relevant to the result go back to the
                    // neutral gray and theme text colour.
                    answerTextView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            getFragmentContext().resources,
                            R.color.backgroundGray,
                            null
                        )
                    )
                    answerTextView.setTextColor(defaultTextColor!!)
                    answerInfoTextView.visibility = View.GONE
                }
            }
            //только для ошибочного теста
            else {
                // In error mode a row stays plain unless it is the tapped row, or, in a
                // multiple-answer question, an answer that is both already chosen and correct. For
                // example, if A is correct and was chosen earlier and B is tapped, both A and B
                // are highlighted.
                if (id != chooseAnswerId && (!question.isMultipleAnswerQuestion || !answerClass
                        .isUserChoose || !answerClass.isTrue)
                ) {
                    answerTextView.setBackgroundColor(
                        ResourcesCompat.getColor(
                            getFragmentContext().resources,
                            R.color.backgroundGray,
                            null
                        )
                    )
                    answerTextView.setTextColor(defaultTextColor!!)
                    answerInfoTextView.visibility = View.GONE
                } else {
                    // The highlighted row is green if the answer is correct and red if it is
                    // wrong, and both are labelled as the user's answer.
                    answerInfoTextView.visibility = View.VISIBLE
                    answerInfoTextView.text = "Ваш ответ"
                    when {
                        isAnimEnabled -> {
                            val colorAnimation = ValueAnimator.ofObject(
                                ArgbEvaluator(),
                                when (answerClass.isTrue) {
                                    true -> ResourcesCompat.getColor(
                                        getFragmentContext().resources,
                                        R.color.trueAnimTestColor,
                                        null
                                    )
                                    false -> ResourcesCompat.getColor(
                                        getFragmentContext().resources,
                                        R.color.falseAnimTestColor,
                                        null
                                    )
                                },
                                ResourcesCompat.getColor(
                                    getFragmentContext().resources,
                                    when (isThemeLight) {
                                        true -> if (answerClass.isTrue) R.color.trueLightAnswerColor
                                        else R.color.falseLightAnswerColor
                                        false -> if (answerClass.isTrue) R.color.trueAnswerColor
                                        else R.color.falseAnswerColor
                                    },
                                    null
                                )
                            )
                            colorAnimation.duration = ANIMATE_DURATION
                            colorAnimation.repeatCount = 2
                            colorAnimation.addUpdateListener { animator ->
                                answerTextView.setBackgroundColor(
                                    animator.animatedValue as Int
                                )
                            }
                            // A wrong answer is shown only briefly: after the flash ends, about
                            // 1050 ms, and a further RESULT_DELAY it is reset to gray, about 1800
                            // ms after this call.
                            val listener = object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    if (!answerClass.isTrue) {
                                        Handler().postDelayed(
                                            {
                                                // The fragment may have been detached during the
                                                // wait, so the reset is skipped when no context can
                                                // be found.
                                                if (privateContext == null && testActivityReference == null) {
                                                    return@postDelayed
                                                }
                                                answerTextView.setBackgroundColor(
                                                    ResourcesCompat.getColor(
                                                        getFragmentContext().resources,
                                                        R.color.backgroundGray,
                                                        null
                                                    )
                                                )
                                                answerTextView.setTextColor(defaultTextColor!!)
                                                answerInfoTextView.visibility = View.GONE
                                            }, RESULT_DELAY
                                        )
                                    }
                                }
                            }
                            colorAnimation.addListener(listener)
                            colorAnimation.start()
                        }
                        else -> {
                            answerTextView.setBackgroundColor(
                                ResourcesCompat.getColor(
                                    getFragmentContext().resources,
                                    when (isThemeLight) {
                                        true -> if (answerClass.isTrue) R.color.trueLightAnswerColor
                                        else R.color.falseLightAnswerColor
                                        false -> if (answerClass.isTrue) R.color.trueAnswerColor
                                        else R.color.falseAnswerColor
                                    },
                                    null
                                )
                            )
                            // Without animation a wrong answer turns red at once and is reset to
                            // gray after RESULT_DELAY.
                            if (!answerClass.isTrue) {
                                Handler().postDelayed(
                                    {
                                        if (privateContext == null && testActivityReference == null) {
                                            return@postDelayed
                                        }
                                        answerTextView.setBackgroundColor(
                                            ResourcesCompat.getColor(
                                                getFragmentContext().resources,
                                                R.color.backgroundGray,
                                                null
                                            )
                                        )
                                        answerTextView.setTextColor(defaultTextColor!!)
                                        answerInfoTextView.visibility = View.GONE
                                    }, RESULT_DELAY
                                )
                            }
                        }
                    }
                    // The highlight text colour is set at once; the delayed reset above later
                    // restores the theme colour for wrong answers.
                    when (isThemeLight) {
                        true -> answerTextView.setTextColor(
                            ResourcesCompat.getColor(
                                getFragmentContext().resources,
                                R.color.colorWhite,
                                null
                            )
                        )
                        false -> answerTextView.setTextColor(defaultTextColor!!)
                    }
                }
            }
        }
    }

    /**
     * Saves the attached context so that getFragmentContext, the receiver and delayed callbacks
     * can use it until onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment must be built through newFragment.
        question = requireArguments().getSerializable(QUESTION) as QuestionClass
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to the container; the framework adds the returned view
        // itself.
        val fragmentView: View = inflater.inflate(R.layout.fragment_test, container, false)

        // Registration is paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(getFragmentContext()).registerReceiver(
            updateFontReceiver,
            IntentFilter("updateFragmentFont")
        )

        textQuestionText = fragmentView.findViewById(R.id.textQuestion)
        val isMultipleQuestionText = fragmentView.findViewById<TextView>(R.id.isMultipleQuestionText)
        val changeQuestion = fragmentView.findViewById<ImageView>(R.id.changeQuestionTest)
        val picImage = fragmentView.findViewById<ImageView>(R.id.picQuestion)
        val infoButton = fragmentView.findViewById<TextView>(R.id.infoWarningButton)
        // Read before any row is painted, so it is the theme's own text colour.
        defaultTextColor = textQuestionText!!.textColors
        answerPanelLayout = fragmentView.findViewById(R.id.answerPanel)
        val textSize = getTextSizeSetting(getFragmentContext())
        textQuestionText!!.textSize = textSize.toFloat()
        textQuestionText!!.text = question.name

        when {
            // The change-question icon is shown only for questions that have isChange set.
            question.isChange -> changeQuestion.visibility = View.VISIBLE
            else -> changeQuestion.visibility = View.GONE
        }

        when {
            question.isMultipleAnswerQuestion -> {
                // Shows how many correct answers the question needs, for example 3 followed by the
                // fixed suffix text.
                isMultipleQuestionText.text =
                    question.trueAnswerCount
                        .toString() + " правильных варианта ответа"
                isMultipleQuestionText.visibility = View.VISIBLE
            }
            else -> isMultipleQuestionText.visibility = View.GONE
        }


        // data has two forms: a leading "~" marks explanatory text shown in a dialog from the info
        // button, and any other value names an asset image. For example, "~note" opens a dialog
        // with "note", and "q5" loads assets/img/q5.png.
        question.data?.let {
            var tempData = it
            when {
                tempData.startsWith("~") -> {
                    // The dialog shows the text without its marker.
                    tempData = tempData.removePrefix("~")
                    infoButton.setOnClickListener {
                        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                            requireActivity(),
                            R.style.AppCompatAlertDialogStyle
                        )

                        dialogBuilder.setTitle("Важная информация к вопросу № ${question.num}")
                        dialogBuilder.setMessage(tempData)
                        dialogBuilder.setPositiveButton(
                            "Хорошо"
                        ) { _, _ -> }

                        dialog = dialogBuilder.create()
                        dialog?.show()
                    }
                    infoButton.visibility = View.VISIBLE
                }
                else -> {
                    try {
                        // Uses question.data directly, which equals tempData here because no
                        // prefix was removed.
                        val im: InputStream = getFragmentContext().assets.open(
                            "img/${question.data}.png"
                        )
                        // use closes the asset stream whether or not decoding succeeds.
                        im.use { stream ->
                            picImage.setImageBitmap(BitmapFactory.decodeStream(stream))
                        }
                        picImage.visibility = View.VISIBLE
                        infoButton.visibility = View.GONE
                    } catch (ex: Exception) {
                        // An asset that is missing or cannot be opened hides the image instead of
                        // failing the whole view.
                        picImage.visibility = View.GONE
                    }
                    infoButton.visibility = View.GONE
                }
            }
        } ?: kotlin.run {
            // Without data there is neither an image nor an info button.
            infoButton.visibility = View.GONE
            picImage.visibility = View.GONE
        }


        // Builds one row per answer in the order of question.answers and appends it to the panel.
        for (answerClass in question.answers) {
            val answerLayout: View = LayoutInflater.from(getFragmentActivity()).inflate(
                R.layout.answer_layout,
                null,
                false
            )
            val answerText = answerLayout.findViewById<TextView>(R.id.answerText)
            answerText.textSize = textSize.toFloat()

            answerText.text =
                (answerClass.num.toString() + ". " + answerClass.name)

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Converts a 4 dp margin to pixels, rounding to nearest: density 2.0 gives 8.5,
            // truncated to 8 px, and density 2.75 gives 11.5, truncated to 11 px.
            val sizePx = (4 * getFragmentContext().resources.displayMetrics.density + 0.5f).toInt()
            lp.setMargins(0, sizePx, 0, sizePx)
            answerLayout.layoutParams = lp
            // The answer id in the tag links the row to its answer for setAnswerPanel, the click
            // handler and the receiver loop.
            answerLayout.tag = answerClass.id

            // The checks run in order: limits on completed questions, the active-test check,
            // locking the rows, updating the selection, then one of three ways of reporting and
            // repainting.
            answerLayout.setOnClickListener { v: View ->
                if (question.isQuestionComplete) {
                    if (getSharedPrefBoolean(getFragmentContext().getString(R.string.CHOOSE_BLOCK_PREF), getFragmentContext())) {
                        return@setOnClickListener
                    }
                    if (getSharedPrefBoolean(getFragmentContext().getString(R.string.RESULT_SHOW_PREF), getFragmentContext())
                        || getTestActivity().isErrorTestType()
                    ) {
                        return@setOnClickListener
                    }
                }

                // Taps do nothing once the test is no longer active, for example while reviewing
                // results.
                if (!getTestActivity().isActiveTest()) {
                    return@setOnClickListener
                }

                // Rows stay locked until the chosen branch below calls clickableView(true) again.
                clickableView(false)

                val idChoose = v.tag as Int
                var isChooseUserAnswer = true

                // In error mode the selection is left unchanged here; it is written only after a
                // correct tap, in the delayed block.
                if (!getTestActivity().isErrorTestType()) {
                    // A multiple-answer tap toggles only the tapped answer; unselecting sets
                    // isChooseUserAnswer to false, and that value is passed to setUserAnswer.
                    if (question.isMultipleAnswerQuestion) {
                        for (item in question.answers) {
                            if (item.id == idChoose) {
                                if (item.isUserChoose) {
                                    isChooseUserAnswer = false
                                    item.isUserChoose = false
                                } else {
                                    item.isUserChoose = true
                                }
                            }
                        }
                    } else {
                        // A single-answer tap selects the tapped answer and clears every other
                        // one.
                        for (item in question.answers) {
                            item.isUserChoose = item.id == idChoose
                        }
                    }
                }

                when {
                    // Error mode: the tapped row is highlighted at once, and after RESULT_DELAY it
                    // flashes green or red. Only a correct tap is stored and reported, and the
                    // rows are unlocked at the end of that delayed block.
                    getTestActivity().isErrorTestType() -> {
                        // The guid taken now lets the delayed block skip its work if a different
                        // test has been loaded in the meantime.
                        val currentTestGuid = getTestActivity().getTestGuid()
                        setAnswerPanel(false, chooseAnswerId = idChoose)
                        Handler().postDelayed(
                            {
                                if (privateContext == null && testActivityReference == null) {
                                    return@postDelayed
                                }

                                if (currentTestGuid != getTestActivity().getTestGuid()) {
                                    return@postDelayed
                                }

                                setAnswerPanel(
                                    isResultShow = false,
                                    isAnimate = true,
                                    isErrorShowType = true,
                                    chooseAnswerId = idChoose
                                )

                                val answerClass = question.answers.first {
                                    it.id == idChoose
                                }

                                // A wrong tap records nothing, so the user can try again once the
                                // red row is reset.
                                if (answerClass.isTrue) {
                                    for (item in question.answers) {
                                        when {
                                            question.isMultipleAnswerQuestion -> {
                                                if (item.id == idChoose) {
                                                    item.isUserChoose = true
                                                }
                                            }
                                            else -> item.isUserChoose = item.id == idChoose
                                        }
                                    }

                                    when {
                                        // For each other correct answer already chosen, the panel
                                        // is repainted without animation so those rows stay
                                        // highlighted next to the new one.
                                        question.isMultipleAnswerQuestion -> {
                                            for (item in question.answers) {
                                                if (item.isUserChoose && item.id != idChoose) {
                                                    setAnswerPanel(
                                                        isResultShow = true,
                                                        isAnimate = false,
                                                        isErrorShowType = true,
                                                        chooseAnswerId = item.id
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    getTestActivity().setUserAnswer(
                                        question.id,
                                        idChoose,
                                        isChooseUserAnswer
                                    )
                                    // The second argument is always true for a single-answer
                                    // question; a multiple-answer question passes its own
                                    // completion flag.
                                    getTestActivity().updateQuestion(
                                        question.listPosition,
                                        when {
                                            question.isMultipleAnswerQuestion -> question.isQuestionComplete
                                            else -> true
                                        }
                                    )
                                }
                                clickableView(true)
                            }, RESULT_DELAY
                        )
                    }
                    // Show-results mode applies unless this is a multiple-answer question that is
                    // not yet complete. The answer is stored and the chosen row painted at once,
                    // and correctness is revealed with the flash after RESULT_DELAY.
                    getSharedPrefBoolean(
                        getFragmentContext().getString(R.string.RESULT_SHOW_PREF),
                        getFragmentContext()
                    ) && !(question.isMultipleAnswerQuestion && !question.isQuestionComplete) -> {
                        // The guid taken now stops the delayed reveal if the activity has moved to
                        // another test.
                        val currentTestGuid = getTestActivity().getTestGuid()
                        getTestActivity().setUserAnswer(question.id, idChoose, isChooseUserAnswer)
                        setAnswerPanel(isResultShow = false)
                        Handler().postDelayed(
                            {
                                if (privateContext == null && testActivityReference == null) {
                                    return@postDelayed
                                }

                                if (currentTestGuid != getTestActivity().getTestGuid()) {
                                    return@postDelayed
                                }

                                setAnswerPanel(isResultShow = true, isAnimate = true)
                                getTestActivity().updateQuestion(
                                    question.listPosition,
                                    when {
                                        question.isMultipleAnswerQuestion -> question.isQuestionComplete
                                        else -> true
                                    }
                                )
                            }, RESULT_DELAY
                        )
                        // Unlike error mode, the rows are unlocked at once, before the delayed
                        // reveal runs.
                        clickableView(true)
                    }
                    else -> {
                        getTestActivity().setUserAnswer(question.id, idChoose, isChooseUserAnswer)
                        setAnswerPanel(isResultShow = false)
                        getTestActivity().updateQuestion(
                            question.listPosition,
                            when {
                                question.isMultipleAnswerQuestion -> question.isQuestionComplete
                                else -> true
                            }
                        )
                        clickableView(true)
                    }
                }
            }
            answerPanelLayout!!.addView(answerLayout)
        }

        // Results are shown on first paint when the test is no longer active, or when results are
        // shown right away and the question is complete; in an error test they are shown when the
        // user's answer is correct.
        val resultDisplay: Boolean
        if (!getTestActivity().isActiveTest()) {
            resultDisplay = true
        } else {
            if (getSharedPrefBoolean(getFragmentContext().getString(R.string.RESULT_SHOW_PREF), getFragmentContext())
                && question.isQuestionComplete
            ) {
                resultDisplay = true
            } else {
                resultDisplay = when {
                    getTestActivity().isErrorTestType() -> question.isQuestionTrueUserAnswer
                    else -> false
                }
            }
        }

        // The first paint never animates, because isAnimate keeps its default of false.
        setAnswerPanel(isResultShow = resultDisplay)

        return fragmentView
    }

    /**
     * Runs before onDetach, so getFragmentContext can still use privateContext to unregister the
     * receiver registered in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) dialog?.dismiss()
        LocalBroadcastManager.getInstance(getFragmentContext()).unregisterReceiver(
            updateFontReceiver
        )
    }

    /**
     * Clearing the context lets pending delayed callbacks and the font receiver see that the
     * fragment is gone and return early.
     */
    override fun onDetach() {
        super.onDetach()
        privateContext = null
    }
}
