/*
 * Serializable state of one test run: its questions, a 1-based current position, timer seconds and
 * pass thresholds. Counts and percentages are recomputed from each question's completion and
 * answer flags on every read, so they follow the list as it changes. The pass checks compare these
 * counts with errorAccept or percentAccept and fail once a time limit is used up. Callers advance
 * the timer with upSecond and format it with getTimerString.
 */
package belvarel.vitaly.promtests.classes

import java.io.Serializable
import java.util.UUID

import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.services.getSecondToTimeString

class TestClass: Serializable {
    var isThemeExist=false
    var testActive=true
    var isTestCancel=false
    var guid= UUID.randomUUID().toString()
    var testType= TestType.NONE
    var categoryGuid=""
    var categoryId=0
    var categoryText=""
    var originTestType=TestType.NONE
    var questions= mutableListOf<QuestionClass>()
    var originalQuestions:MutableList<QuestionClass>?=null
    var second=-1
    var fullSecond=-1
    var percentAccept=-1.0
    var errorAccept=-1
    var currentStageNum=-1
    var justErrorResult=""
    var placesList= mutableListOf<String>()
    var currentTestProgressEducate=false
    var currentTestEndEducate=false
    var testExamStatistic=StatisticClass(0,0)
    var errorExamStatistic=StatisticClass(0,0)
    var changesExamPair=Pair(0.0,0.0)
    /**
     * Counting starts at 1, and currentListNum subtracts one to get the list index, so
     * currentQuestion throws if currentNum is 0 or larger than the list size.
     */
    var currentNum:Int=1

    val currentListNum:Int
        get() = currentNum-1
    val currentQuestion:QuestionClass
        get() = questions[currentListNum]
    val emptyCount:Int
        get() = questions.filter {!it.isQuestionComplete}.size
    val errorCount:Int
        get() = questions.filter {it.isQuestionFalseUserAnswer}.size
    // First unanswered question after the current one, otherwise the first unanswered question overall
    val nextQuestionPosition:Int
        get() {
            val nextBigQuestion=questions.firstOrNull { !it.isQuestionComplete&&it.ids>currentQuestion.ids }
            return if (nextBigQuestion!=null)
                nextBigQuestion.listPosition
            else {
                // first throws NoSuchElementException when every question is complete, so this
                // getter should only be read while isTestComplete is false.
                questions.first { !it.isQuestionComplete }.listPosition
            }
        }
    /**
     * Dividing by size/100 gives a percentage: with 3 of 20 complete, 3/0.2 = 15.0. An empty list
     * gives 0/0.0, which is NaN.
     */
    val percentComplete:Double
        get() = questionsCompleteCount/(questionsCount.toDouble()/100)
    val percentEmpty:Double
        get() = emptyCount/(questionsCount.toDouble()/100)
    val percentError:Double
        get() = errorCount/(questionsCount.toDouble()/100)
    val percentTrue:Double
        get() = trueCount/(questionsCount.toDouble()/100)
    val questionsCompleteCount:Int
        get() = questions.filter { it.isQuestionComplete }.size
    val questionsCount:Int
        get() = questions.size
    val trueCount:Int
        get() = questions.filter { it.isQuestionTrueUserAnswer }.size
    val isAcceptExamTest:Boolean
        get() = !isTimeLoose&&errorCount<=errorAccept
    val isAcceptPercentTest:Boolean
        get() = !isTimeLoose&&percentError<=percentAccept
    val isCurrentQuestionComplete:Boolean
        get() = currentQuestion.isQuestionComplete
    val isErrorExist:Boolean
        get() = errorCount>0
    val isTestComplete:Boolean
        get() = questions.filter { it.isQuestionComplete }.size==questionsCount
    /**
     * A fullSecond of -1 means there is no limit; otherwise time counts as lost only when second
     * equals fullSecond.
     */
    val isTimeLoose:Boolean
        get() = fullSecond!=-1&&fullSecond-second==0
    /**
     * Shows the remaining time (fullSecond-second) for an active test with a limit, unless
     * ignoreDownTime is set; in every other case it shows the elapsed seconds.
     */
    fun getTimerString(ignoreDownTime:Boolean=false)=getSecondToTimeString(if (fullSecond!=-1&&!ignoreDownTime&&testActive) fullSecond-second else second)
    fun upSecond(){second++}
}
