/*
 * Shows the result screen after a test run and starts the next test from it. onCreate reads a
 * TestClass from the launching intent, or from a Gson JSON copy in the JSON_MARATHON_BIG_PREF
 * preference when its categoryGuid is the marker "-453-wef2". It then sets up window insets, the
 * back handler and the toolbar, and calls setResultActivity. setResultActivity picks the verdict
 * panel by cancel state and test type, adds statistic rows and wires the card click handlers. All
 * handlers share the blockClick flag, which onResume clears. Tests with more than 500 questions
 * travel through that preference, and the intent carries only a small TestClass holding the guid
 * and the marker.
 */
package belvarel.vitaly.promtests.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.gson.Gson
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

import kotlin.math.roundToInt

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.databinding.ActivityFinishBinding
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.services.adsEnable
import belvarel.vitaly.promtests.services.createEducateTest
import belvarel.vitaly.promtests.services.createErrorWorkTest
import belvarel.vitaly.promtests.services.createFavoriteTest
import belvarel.vitaly.promtests.services.createMarathonTest
import belvarel.vitaly.promtests.services.createNewExamTest
import belvarel.vitaly.promtests.services.createThemeTest
import belvarel.vitaly.promtests.services.createTicketTest
import belvarel.vitaly.promtests.services.getCurrentStageByCategoryGuid
import belvarel.vitaly.promtests.services.getErrorTextByNumber
import belvarel.vitaly.promtests.services.getSecondToTimeString
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefString
import belvarel.vitaly.promtests.services.getStatisticPercent
import belvarel.vitaly.promtests.services.isEducateFinishByCategoryGuid
import belvarel.vitaly.promtests.services.round
import belvarel.vitaly.promtests.services.setParams
import belvarel.vitaly.promtests.services.setSharedPrefString
import belvarel.vitaly.promtests.services.setTextViewHTML

class FinishActivity : AppCompatActivity() {

    companion object {
        /**
         * Key used both to read the incoming test in onCreate and to pass the next test to
         * TestActivity from every click handler.
         */
        const val TEST_EXTRA = "TEST_EXTRA"
    }

    private lateinit var binding: ActivityFinishBinding
    /**
     * Each click handler sets this before it navigates, so further taps on any card are ignored
     * while the next activity starts. It is cleared again in onResume, and in the newTestCard
     * fallback branch that launches nothing.
     */
    private var blockClick = false
    /**
     * Assigned in onCreate before setResultActivity runs. onPause also reads it, and the click
     * handlers mutate it in place before passing it on.
     */
    private lateinit var testClass: TestClass
    /**
     * Internal so that FinishAdEventListener can detach and clear it after the ad is dismissed or
     * fails to show.
     */
    internal var interstitialAd: InterstitialAd? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null

    /**
     * Called with no argument to block clicks; pass false to allow them again.
     */
    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    //= Yandex
    private fun destroyInterstitialAd() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    internal fun loadInterstitialAd() {
    }

    /**
     * Exam verdict: a green banner reading "passed" when isAcceptExamTest is true, otherwise a red
     * banner reading "not passed".
     */
    private fun setAcceptErrorPanel(isAccept: Boolean) {
        if (isAccept) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishGreenColor, null))
            binding.resultText.text = "СДАНО"
        } else {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishRedColor, null))
            binding.resultText.text = "НЕ СДАНО"
        }
    }

    /**
     * Verdict for all non-exam types. A passing test is green, labelled "excellent" with zero
     * errors and "good" otherwise; a failing test is red "bad". For example, isAccept true with
     * errorCount 2 gives a green "ХОРОШО".
     */
    private fun setAcceptPercentPanel(isAccept: Boolean, errorCount: Int) {
        if (isAccept) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishGreenColor, null))
            if (errorCount == 0) {
                binding.resultText.text = "ОТЛИЧНО"
            } else {
                binding.resultText.text = "ХОРОШО"
            }
        } else {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishRedColor, null))
            binding.resultText.text = "ПЛОХО"
        }
    }

    /**
     * Educate-only panel. If the stored state says the whole course is finished, the next-stage
     * card is hidden; the congratulation shows only when this very test ended the course.
     * Otherwise a passed test that advanced progress shows the next-stage card and the stage text,
     * and a failed test hides both. A passed test that did not advance leaves both views as the
     * layout defines them.
     */
    private fun setEducatePanel() {
        if (isEducateFinishByCategoryGuid(applicationContext, testClass.categoryGuid)) {
            binding.nextLevelEducate.visibility = View.GONE

            if (testClass.currentTestEndEducate) {
                binding.educateAcceptText.visibility = View.VISIBLE
                binding.educateAcceptText.text = "Обучение пройдено, поздравляем!"
            }
        } else {
            if (testClass.isAcceptPercentTest) {
                if (testClass.currentTestProgressEducate) {
                    binding.nextLevelEducate.visibility = View.VISIBLE
                    binding.nextCard.setOnClickListener {
                        if (blockClick) {
                            return@setOnClickListener
                        }
                        blockClickable()

                        // The stage is read from storage at click time, so the next test uses
                        // whatever stage was saved after this run, not testClass.currentStageNum.
                        val stage = getCurrentStageByCategoryGuid(applicationContext, testClass.categoryGuid)
                        val test = testClass.createEducateTest(applicationContext, stage)
                        test.placesList.add("placeEducateContinueFinishTest")
                        startActivity(
                            Intent(applicationContext, TestActivity::class.java).putExtra(
                                TEST_EXTRA, test
                            )
                        )
                        showAd()
                        finish()

                    }

                    binding.educateAcceptText.visibility = View.VISIBLE
                    val text =
                        "${testClass.currentStageNum}-й этап обучения пройден"
                    binding.educateAcceptText.text = text
                }
            } else {
                binding.nextLevelEducate.visibility = View.GONE
                binding.educateAcceptText.visibility = View.GONE
            }
        }
    }

    /**
     * Exam-only panel with two rows: accumulated successful exams and correct answers, each shown
     * with its percent and its change from changesExamPair (first the test change, then the error
     * change). A negative change is shown as a green "+" with an up arrow, a positive one as a red
     * "-" with a down arrow. Zero shows no arrow and no delta. For example, testChanges -3.5 gives
     * testPositiveNegative true, abs 3.5, svg_up and a green "+" followed by round(3.5, 2).
     */
    private fun setExamStatisticPanel() {
        binding.finishExamText.visibility = View.VISIBLE
        binding.finishExamCard.visibility = View.VISIBLE

        val (testChanges, errorChanges) = testClass.changesExamPair
        val testPositiveNegative: Boolean
        val testChangesAbs: Double
        if (testChanges < 0) {
            testPositiveNegative = true
            testChangesAbs = (testChanges * -1)
        } else {
            testPositiveNegative = false
            testChangesAbs = testChanges
        }
        // The row is built on applicationContext, so its look comes only from setParams and the
        // colours copied from forTextColor below.
        val finishExamTestText = TextView(applicationContext)
        if (testChangesAbs != 0.0) {
            var image = R.drawable.svg_down
            if (testPositiveNegative) {
                image = R.drawable.svg_up
            }
            finishExamTestText.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ResourcesCompat.getDrawable(resources, image, null), null
            )
            // compoundDrawablePadding is in pixels, so the gap between the text and the arrow is 4
            // px regardless of screen density.
            finishExamTestText.compoundDrawablePadding = 4
        }
        setParams(finishExamTestText, this, true)
        // Copies the whole colour state list of the forTextColor view, so every generated row uses
        // the same text colours as that layout view.
        finishExamTestText.setTextColor(binding.forTextColor.textColors)
        val text =
            "Успешных тестов: <b>${testClass.testExamStatistic.accept} из ${testClass.testExamStatistic.count} (${
                round(
                    getStatisticPercent(testClass.testExamStatistic),
                    2
                )
            })</b>" + if (testChangesAbs != 0.0) {
                " <font color='${if (testPositiveNegative) "#81c784" else "#e57373"}'>" +
                        "${if (testPositiveNegative) "+" else "-"}${
                            round(
                                testChangesAbs,
                                2
                            )
                        }</font>"
            } else {
                ""
            }
        setTextViewHTML(finishExamTestText, text)
        // Rows are appended without clearing the panel, so each call adds two more rows.
        // setResultActivity calls this once, from the EXAM branch.
        binding.finishExamStatisticPanel.addView(finishExamTestText)

        // Same sign rule as the test row above: a drop in errorChanges is shown as a green
        // improvement with an up arrow.
        val errorChangesAbs: Double
        val errorPositiveNegative: Boolean
        if (errorChanges < 0) {
            errorPositiveNegative = true
            errorChangesAbs = (errorChanges * -1)
        } else {
            errorPositiveNegative = false
            errorChangesAbs = errorChanges
        }
        val finishExamErrorText = TextView(applicationContext)
        if (errorChangesAbs != 0.0) {
            var image = R.drawable.svg_down
            if (errorPositiveNegative) {
                image = R.drawable.svg_up
            }
            finishExamErrorText.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ResourcesCompat.getDrawable(resources, image, null), null
            )
            finishExamErrorText.compoundDrawablePadding = 4
        }
        setParams(finishExamErrorText, this, true)
        finishExamErrorText.setTextColor(binding.forTextColor.textColors)
        val errorText =
            "Верных ответов: <b>${testClass.errorExamStatistic.accept} из ${testClass.errorExamStatistic.count} (${
                round(
                    getStatisticPercent(testClass.errorExamStatistic),
                    2
                )
            })</b>" + if (errorChangesAbs != 0.0) {
                " <font color='${if (errorPositiveNegative) "#81c784" else "#e57373"}'>" +
                        "${if (errorPositiveNegative) "+" else "-"}${
                            round(
                                errorChangesAbs,
                                2
                            )
                        }</font>"
            } else {
                ""
            }
        setTextViewHTML(finishExamErrorText, errorText)
        binding.finishExamStatisticPanel.addView(finishExamErrorText)
    }

    /**
     * Builds the whole result screen: the error line, the button labels, the verdict panel and the
     * click handlers for the review, error-work and new-test cards. Called once from onCreate,
     * after testClass is set.
     */
    private fun setResultActivity() {
        val errorCount = testClass.errorCount
        // Percent text for the error line. Below 1 with at least one error it shows "<1". Strictly
        // between 99 and 100, unless every question was wrong, it shows "99". Otherwise it is
        // rounded. For example, 0.4% with 1 error gives "<1", 99.6 gives "99" instead of 100, and
        // 42.5 gives 43.
        val percentError =
            if (testClass.percentError < 1.0 && errorCount > 0) {
                "<1"
            } else if (testClass.percentError > 99.0 && testClass.percentError < 100.0 && testClass.errorCount != testClass.questionsCount) {
                "99"
            } else {
                testClass.percentError.roundToInt().toString()
            }
        val errorShowPref = getString(R.string.ERROR_SHOW_PREF)
        // When this preference is on and the test has errors, the review button below shows only
        // the wrongly answered questions.
        val errorShow = getSharedPrefBoolean(errorShowPref, applicationContext)

        // getErrorTextByNumber supplies the word that follows the count. A timed-out test replaces
        // the whole line. Otherwise the percent is appended only when there are errors; for
        // example, 3 errors at 15% gives "3 <word> (15%)".
        var result =
            if (errorCount == 0) "Ошибок нет" else "$errorCount ${getErrorTextByNumber(errorCount)}"
        if (testClass.isTimeLoose) {
            result = "Время вышло"
        } else {
            result += if (testClass.errorCount > 0) {
                " ($percentError%)"
            } else {
                ""
            }
        }
        binding.resultErrorText.text = result


        // An ERROR test's new-test button repeats the error work, so it is labelled "again"; every
        // other type is labelled "new test".
        if (testClass.testType == TestType.ERROR) {
            binding.newTestFinishButton.text = "Ещё раз"
        } else {
            binding.newTestFinishButton.text = "Новый тест"
        }

        // With no errors the error-work card is hidden and review means viewing all questions.
        // Otherwise the card shows and review means viewing the errors.
        if (errorCount == 0) {
            binding.errorWorkCardBack.visibility = View.GONE
            binding.viewQuestionText.text = "Просмотр вопросов"
        } else {
            binding.errorWorkCardBack.visibility = View.VISIBLE
            binding.viewQuestionText.text = "Просмотр ошибок"
        }

        // A cancelled test overrides the type-specific verdict and gets only the common
        // statistics. EXAM and EDUCATE add their extra panels after the common ones.
        if (testClass.isTestCancel) {
            binding.resultPanel.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.finishCancelColor, null))
            binding.resultText.text = "ПРЕРВАНО"
            setStatisticPanel()
        } else {
            when (testClass.testType) {
                TestType.EXAM -> {
                    setAcceptErrorPanel(testClass.isAcceptExamTest)
                    setStatisticPanel()
                    setExamStatisticPanel()
                }

                TestType.EDUCATE -> {
                    setAcceptPercentPanel(testClass.isAcceptPercentTest, errorCount)
                    setStatisticPanel()
                    setEducatePanel()
                }

                else -> {
                    setAcceptPercentPanel(testClass.isAcceptPercentTest, errorCount)
                    setStatisticPanel()
                }
            }
        }

        // Review button: records the verdict label and, when the error-only preference applies,
        // narrows the questions to the wrong ones. It then resets currentNum to 1 and opens
        // TestActivity, passing the test inline or through the preference.
        binding.viewQuestionCard.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()

            // Records the same label that the result panel shows, so the review screen matches
            // this verdict.
            if (testClass.isTestCancel) {
                testClass.justErrorResult = "ПРЕРВАНО"
            } else if (testClass.testType == TestType.EXAM) {
                testClass.justErrorResult = if (testClass.isAcceptExamTest) "СДАНО" else "НЕ СДАНО"
            } else if (testClass.isAcceptPercentTest) {
                if (errorCount == 0) {
                    testClass.justErrorResult = "ОТЛИЧНО"
                } else {
                    testClass.justErrorResult = "ХОРОШО"
                }
            } else {
                testClass.justErrorResult = "ПЛОХО"
            }

            // Keeps the full list in originalQuestions, then replaces questions with only the
            // wrongly answered ones. It renumbers ids from 1 so the review is numbered without
            // gaps; for example, wrong answers at positions 2, 7 and 9 become ids 1, 2 and 3.
            if (errorShow && errorCount > 0) {
                testClass.originalQuestions = arrayListOf()
                testClass.originalQuestions?.addAll(testClass.questions)
                testClass.questions = testClass.questions.filter {
                    it.isQuestionFalseUserAnswer
                }.toMutableList()
                for ((i, q) in testClass.questions.withIndex()) {
                    q.ids = i + 1
                }
            }
            testClass.currentNum = 1
            // Checks the possibly filtered list and, when errors were filtered, the saved full
            // list as well; either one above 500 sends the test through the preference. For
            // example, a 600-question test filtered down to 12 errors still goes through the
            // preference, because originalQuestions holds 600.
            if (testClass.questions.size > 500 || (errorShow && errorCount > 0 && (testClass.originalQuestions?.size
                    ?: 0) > 500)
            ) {
                // The full testClass, including the filtered and original lists, is written to
                // JSON_MARATHON_BIG_PREF before startActivity. The intent carries only the guid
                // and the marker categoryGuid.
                val newTestClass = TestClass()
                newTestClass.guid = testClass.guid
                newTestClass.categoryGuid = "-453-wef2"
                val json = Gson().toJson(testClass)
                setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                startActivity(
                    Intent(
                        applicationContext, TestActivity::class.java
                    ).putExtra(TEST_EXTRA, newTestClass)
                )
                finish()
            } else {
                // Clears categoryGuid before passing the test inline, so it never carries the
                // marker even if this test was loaded from the preference. It also stops onPause,
                // which runs after finish, from writing it back.
                testClass.categoryGuid = ""
                startActivity(
                    Intent(
                        applicationContext,
                        TestActivity::class.java
                    ).putExtra(TEST_EXTRA, testClass)
                )
                finish()
            }
        }

        // Error-work button: builds an error-work test with false as the second argument (the
        // ERROR retry below passes true) and applies the same 500-question rule. finish runs after
        // either branch.
        binding.errorWorkCard.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()

            val test = testClass.createErrorWorkTest(applicationContext, false)
            test.placesList.add("placeErrorFinishTest")
            if (test.questions.size > 500) {
                val newTest = TestClass()
                newTest.guid = test.guid
                newTest.categoryGuid = "-453-wef2"
                val json = Gson().toJson(test)
                setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                startActivity(
                    Intent(
                        applicationContext, TestActivity::class.java
                    ).putExtra(TEST_EXTRA, newTest)
                )
            } else {
                // Only this inline branch and the ERROR retry clear categoryGuid; the FAVORITE,
                // MARATHON and THEME inline branches pass whatever categoryGuid their factory set.
                test.categoryGuid = ""
                startActivity(
                    Intent(
                        applicationContext, TestActivity::class.java
                    ).putExtra(TEST_EXTRA, test)
                )
            }
            finish()
        }

        // New-test button: picks the factory by testType. EXAM, EDUCATE and TICKET always pass the
        // test inline, while ERROR, FAVORITE, MARATHON and THEME use the 500-question rule. Any
        // other type launches nothing.
        binding.newTestCard.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()

            when (testClass.testType) {
                TestType.EXAM -> {
                    val test = testClass.createNewExamTest(applicationContext)
                    test.placesList.add("placeExamFinishTest")
                    startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, test))
                    showAd()
                    finish()
                }

                TestType.EDUCATE -> {
                    // Called without the stage argument that the next-stage card passes
                    // explicitly.
                    val test = testClass.createEducateTest(applicationContext)
                    test.placesList.add("placeEducateFinishTest")
                    startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, test))
                    showAd()
                    finish()
                }

                TestType.ERROR -> {
                    // True here, unlike the false passed by the error-work card.
                    val test = testClass.createErrorWorkTest(applicationContext, true)
                    test.placesList.add("placeErrorAgainFinishTest")
                    if (test.questions.size > 500) {
                        val newTest = TestClass()
                        newTest.guid = test.guid
                        newTest.categoryGuid = "-453-wef2"
                        val json = Gson().toJson(test)
                        setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, newTest)
                        )
                    } else {
                        test.categoryGuid = ""
                        startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, test))
                    }
                    showAd()
                    finish()
                }

                TestType.FAVORITE -> {
                    val test = testClass.createFavoriteTest(applicationContext)
                    test.placesList.add("placeFavoriteFinishTest")
                    if (test.questions.size > 500) {
                        val newTest = TestClass()
                        newTest.guid = test.guid
                        newTest.categoryGuid = "-453-wef2"
                        val json = Gson().toJson(test)
                        setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, newTest)
                        )
                    } else {
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, test)
                        )
                    }
                    showAd()
                    finish()
                }

                TestType.MARATHON -> {
                    val test = testClass.createMarathonTest(applicationContext)
                    test.placesList.add("placeMarathonFinishTest")
                    if (test.questions.size > 500) {
                        val newTest = TestClass()
                        newTest.guid = test.guid
                        newTest.categoryGuid = "-453-wef2"
                        val json = Gson().toJson(test)
                        setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, newTest)
                        )
                    } else {
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, test)
                        )
                    }
                    showAd()
                    finish()
                }

                TestType.THEME -> {
                    val test = testClass.createThemeTest(applicationContext)
                    test.placesList.add("placeThemeFinishTest")
                    if (test.questions.size > 500) {
                        val newTest = TestClass()
                        newTest.guid = test.guid
                        newTest.categoryGuid = "-453-wef2"
                        val json = Gson().toJson(test)
                        setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, newTest)
                        )
                    } else {
                        startActivity(
                            Intent(
                                applicationContext, TestActivity::class.java
                            ).putExtra(TEST_EXTRA, test)
                        )
                    }
                    showAd()
                    finish()
                }

                TestType.TICKET -> {
                    val test = testClass.createTicketTest(applicationContext)
                    test.placesList.add("placeTicketFinishTest")
                    startActivity(Intent(applicationContext, TestActivity::class.java).putExtra(TEST_EXTRA, test))
                    showAd()
                    finish()
                }

                else -> {
                    // No test was started, so clicks are re-enabled and the screen stays usable.
                    blockClickable(false)
                }
            }
        }

    }

    /**
     * Common statistics appended to finishStatisticPanel in this order: time, question count,
     * correct answers, errors, optional unanswered count, optional average time, and the error
     * allowance. Every branch of setResultActivity calls it exactly once.
     */
    private fun setStatisticPanel() {
        val finishTimeText = TextView(applicationContext)
        setParams(finishTimeText, this)
        finishTimeText.setTextColor(binding.forTextColor.textColors)
        val textTimeText = "Время теста: <b>${testClass.getTimerString(true)}</b>"
        setTextViewHTML(finishTimeText, textTimeText)
        binding.finishStatisticPanel.addView(finishTimeText)

        val finishQuestionsText = TextView(applicationContext)
        setParams(finishQuestionsText, this)
        finishQuestionsText.setTextColor(binding.forTextColor.textColors)
        val textQuestionsText = "Всего вопросов: <b>${testClass.questionsCount}</b>"
        setTextViewHTML(finishQuestionsText, textQuestionsText)
        binding.finishStatisticPanel.addView(finishQuestionsText)

        val finishTrueText = TextView(applicationContext)
        setParams(finishTrueText, this)
        finishTrueText.setTextColor(binding.forTextColor.textColors)
        val textTrueText =
            "Верных ответов: <b>${testClass.trueCount} (${round(testClass.percentTrue, 2)})</b>"
        setTextViewHTML(finishTrueText, textTrueText)
        binding.finishStatisticPanel.addView(finishTrueText)

        val finishErrorText = TextView(applicationContext)
        setParams(finishErrorText, this)
        finishErrorText.setTextColor(binding.forTextColor.textColors)
        val textErrorText =
            "Ошибок: <b>${testClass.errorCount} (${round(testClass.percentError, 2)})</b>"
        setTextViewHTML(finishErrorText, textErrorText)
        binding.finishStatisticPanel.addView(finishErrorText)

        // The unanswered row appears only when at least one question was left without an answer.
        if (testClass.emptyCount > 0) {
            val finishEmptyText = TextView(applicationContext)
            setParams(finishEmptyText, this)
            finishEmptyText.setTextColor(binding.forTextColor.textColors)
            val textEmptyText =
                "Вопросов без ответа: <b>${testClass.emptyCount} (${round(testClass.percentEmpty, 2)})</b>"
            setTextViewHTML(finishEmptyText, textEmptyText)
            binding.finishStatisticPanel.addView(finishEmptyText)
        }

        // The guard avoids dividing by zero. For example, second 90 over 30 answered questions
        // gives 3.0, shown as "≈" plus getSecondToTimeString(3). An average of 0.5 is shown as
        // "less than 1 sec".
        if (testClass.questionsCompleteCount > 0) {
            val finishMiddleText = TextView(applicationContext)
            setParams(finishMiddleText, this)
            finishMiddleText.setTextColor(binding.forTextColor.textColors)
            val middleAnswer = testClass.second / testClass.questionsCompleteCount.toDouble()
            val text =
                if (middleAnswer < 1.0) "меньше 1 cек." else "≈${getSecondToTimeString(middleAnswer.roundToInt())}"
            val textMiddleText = "Среднее время на ответ: <b>$text</b>"
            setTextViewHTML(finishMiddleText, textMiddleText)
            binding.finishStatisticPanel.addView(finishMiddleText)
        }

        val finishAcceptText = TextView(applicationContext)
        setParams(finishAcceptText, this)
        finishAcceptText.setTextColor(binding.forTextColor.textColors)
        // Allowance text. EXAM shows the errorAccept count, ERROR always says no errors are
        // allowed, and other types show percentAccept cut by toInt, so 10.9 shows as "10%". A zero
        // allowance in EXAM or the other types also reads "no errors allowed".
        val text = when (testClass.testType) {
            TestType.EXAM -> {
                if (testClass.errorAccept != 0) {
                    "Допускается <b>${testClass.errorAccept}</b> ${getErrorTextByNumber(testClass.errorAccept)}"
                } else {
                    "Ошибки не допускаются"
                }
            }

            TestType.ERROR -> {
                "Ошибки не допускаются"
            }

            else -> {
                if (testClass.percentAccept != 0.0) {
                    "Допускается <b>${testClass.percentAccept.toInt()}%</b> ошибок"
                } else {
                    "Ошибки не допускаются"
                }
            }
        }
        setTextViewHTML(finishAcceptText, text)
        binding.finishStatisticPanel.addView(finishAcceptText)

    }

    private fun showAd() {
    }

    //= Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge drawing is enabled only on API 35 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
        binding = ActivityFinishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Same API level as above. mainLayout's margins are set to the system bar insets, and the
        // insets are consumed so child views do not apply them again.
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.mainLayout) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val lp = (v.layoutParams as ViewGroup.MarginLayoutParams)
                lp.topMargin = insets.top
                lp.leftMargin = insets.left
                lp.bottomMargin = insets.bottom
                lp.rightMargin = insets.right
                v.layoutParams = lp

                WindowInsetsCompat.CONSUMED
            }
        }

        //= Yandex
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back, including the toolbar home arrow routed here from onOptionsItemSelected, calls
            // showAd and then finishes this screen.
            override fun handleOnBackPressed() {
                showAd()
                finish()
            }
        })

        // Any exception from adsEnable or from creating the loader is caught here, so the result
        // screen still opens.
        try {
            if (adsEnable()) {
                val adLoadListener = object : InterstitialAdLoadListener {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    }

                    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    }
                }
                interstitialAdLoader = InterstitialAdLoader(this)
                loadInterstitialAd()
            }
        } catch (ignored: Exception) {

        }

        // When the full-screen preference is on, the window gets FLAG_FULLSCREEN.
        val fullScreenPref = getString(R.string.FULL_SCREEN_PREF)
        if (getSharedPrefBoolean(fullScreenPref, applicationContext)) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // The intent must carry a serializable TestClass under TEST_EXTRA; a missing extra or one
        // of another type makes this cast throw.
        @Suppress("DEPRECATION") testClass = intent.getSerializableExtra(TEST_EXTRA) as TestClass
        // The marker means the real test is in the preference. If the entry exists, it is loaded,
        // the marker is restored on the loaded object and the entry is cleared. If the entry is
        // missing, the intent's object, holding only guid and the marker, is kept.
        if (testClass.categoryGuid == "-453-wef2") {
            val jsonMarathonBigPref = getString(R.string.JSON_MARATHON_BIG_PREF)
            val json = getSharedPrefString(jsonMarathonBigPref, applicationContext)
            if (json != null) {
                testClass = Gson().fromJson(json, TestClass::class.java)
                testClass.categoryGuid = "-453-wef2"
                // With the entry cleared and the marker still set, onPause writes the current
                // testClass back, so the preference holds it again whenever this screen pauses.
                setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), null, applicationContext)
            }
        }

        setSupportActionBar(binding.toolBarFinish)
        // Deferred with post. The block reads testClass, which onCreate has assigned by the time
        // it runs.
        binding.toolBarFinish.post {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.svg_back_toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

            // An empty categoryText shows "no category". The subtitle shows the stage number for
            // EDUCATE, the ticket number (also taken from currentStageNum) for TICKET, and enumTag
            // for every other type.
            val categoryText = if (testClass.categoryText == "") {
                "Без категории"
            } else {
                testClass.categoryText
            }
            supportActionBar!!.title = categoryText
            if (testClass.testType == TestType.EDUCATE) {
                val subTitle = "${testClass.currentStageNum}-й этап обучения"
                supportActionBar!!.subtitle = subTitle
            } else if (testClass.testType == TestType.TICKET) {
                val subTitle = "Билет ${testClass.currentStageNum}"
                supportActionBar!!.subtitle = subTitle
            } else {
                supportActionBar!!.subtitle = testClass.testType.enumTag
            }
        }

        setResultActivity()
    }

    //= Menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.finish_menu, menu)
        return true
    }

    /**
     * Drops the loader and detaches the interstitial ad's listener when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        interstitialAdLoader = null
        destroyInterstitialAd()
    }

    /**
     * The home arrow goes through onBackPressed, so it reaches the dispatcher callback registered
     * in onCreate. The help item opens HelpActivity with HelpEnum.FINISH under "HELP_EXTRA".
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                @Suppress("DEPRECATION")
                onBackPressed()
                true
            }

            R.id.action_help_finish -> {
                startActivity(
                    Intent(
                        applicationContext, HelpActivity::class.java
                    ).putExtra("HELP_EXTRA", HelpEnum.FINISH)
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    //= Life CiCle
    override fun onPause() {
        super.onPause()
        // Writes testClass to the preference only while it holds the marker and the entry is
        // empty; an existing entry is never overwritten. For example, the big-test paths write the
        // entry before finish, so this finds it non-null and skips the write.
        if (testClass.categoryGuid == "-453-wef2") {
            val jsonMarathonBigPref = getString(R.string.JSON_MARATHON_BIG_PREF)
            val json = getSharedPrefString(jsonMarathonBigPref, applicationContext)
            if (json == null) {
                val json = Gson().toJson(testClass)
                setSharedPrefString(getString(R.string.JSON_MARATHON_BIG_PREF), json, applicationContext)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the cards whenever the screen comes back to the foreground, for example when
        // the user returns from the help screen.
        blockClickable(false)
    }
}
