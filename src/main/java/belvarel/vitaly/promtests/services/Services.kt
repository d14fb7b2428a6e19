/*
 * Builds new quiz sessions as TestClass objects, reads and writes app settings, and formats
 * numbers, times, HTML and search highlights for display. Each create…Test extension copies the
 * category fields from the receiver and picks the question list, either by loading it or by
 * reusing the receiver's list. Most of them then shuffle it and renumber questions and answers
 * from 1 before setting the pass threshold from settings. Every preference helper reads or writes
 * the same private SharedPreferences file, and an unset int reads as -1. Callers such as
 * getPercentSettings, resaveErrorSet and the exam timer read -1 as "not configured". Legacy saved
 * tests are moved into the current JSON format once by checkOldSaveTest, which clears the old key
 * whether or not the move succeeds.
 */
package belvarel.vitaly.promtests.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson

import java.io.Serializable
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlin.math.roundToInt

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.AnswerClass
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.ErrorJsonSet
import belvarel.vitaly.promtests.classes.ImageHelpGetter
import belvarel.vitaly.promtests.classes.QuestionClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.classes.TestClass
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.javasupport.JavaTestClass

/**
 * Starts a fresh exam of the receiver's own testType, loading new questions for the category
 * instead of reusing the receiver's list. Unlike the other builders it does not shuffle or
 * renumber, and it sets errorAccept rather than percentAccept. The timer preference is stored in
 * minutes, so a setting of 20 gives fullSecond = 1200. An unset preference (-1) or 0 leaves
 * fullSecond at whatever TestClass sets by default.
 */
fun TestClass.createNewExamTest(context: Context): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = this.testType
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.placesList = this.placesList
    outTest.questions =
        getExamQuestionsByCategoryId(outTest.categoryId, outTest.isThemeExist, context)
    outTest.errorAccept = getAcceptError(context)
    val timerSetting = getSharedPrefInt(context.getString(R.string.TIMER_MINUTE_PREF), context)
    if (timerSetting > 0) outTest.fullSecond = timerSetting * 60
    return outTest
}

/**
 * Reuses the receiver's questions and stage number for a ticket run. The shuffle and renumbering
 * act on that list, so questions are re-addressed by their new position: after the shuffle the
 * first one gets ids 1.
 */
fun TestClass.createTicketTest(context: Context): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.TICKET
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.currentStageNum = this.currentStageNum
    outTest.questions = this.questions
    outTest.placesList = this.placesList
    // Shuffles question order before renumbering, so ids always follow the displayed order.
    outTest.questions.shuffle()
    // Answers are shuffled only when the user has enabled the shuffle preference. An unset
    // preference reads as false, so answers keep their stored order by default.
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        // Answer numbers restart at 1 for each question and every previous user choice is cleared,
        // so a reused question starts unanswered. For example, a question with 4 answers ends with
        // num 1..4 in its current order.
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getPercentSettings(context)
    return outTest
}

/**
 * Loads a new question set sized by the receiver's questionsCount rather than reusing its list.
 * The loaded questions then get the same optional answer shuffle and renumbering as the other
 * modes, but the question order itself is not shuffled here.
 */
fun TestClass.createMarathonTest(context: Context): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.MARATHON
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.placesList = this.placesList
    outTest.questions =
        getMarathonQuestionsByCategoryId(outTest.categoryId, this.questionsCount, outTest.isThemeExist, context)
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getPercentSettings(context)
    return outTest
}

/**
 * Builds an error-review run from a finished test. With isAgain false it keeps only the questions
 * the user answered wrongly. With isAgain true it reuses the whole list, for repeating an error
 * run that is already filtered. originTestType records which mode the errors came from.
 */
fun TestClass.createErrorWorkTest(context: Context, isAgain: Boolean = false): TestClass {
    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.ERROR
    outTest.originTestType = this.testType
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.placesList = this.placesList
    // The stage number is carried over only when the source was a ticket; other modes leave the
    // default.
    if (this.testType == TestType.TICKET) outTest.currentStageNum = this.currentStageNum
    outTest.questions = if (!isAgain){
        // If the user made no mistakes this yields an empty list, and the loop below then does
        // nothing.
        this.questions.filter { it.isQuestionFalseUserAnswer }.toMutableList()
    } else this.questions
    outTest.questions.shuffle()
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getPercentSettings(context)
    return outTest
}

/**
 * Builds a run from the receiver's question list, which is expected to hold the favourite
 * questions, using the same shuffle and renumbering as the ticket builder.
 */
fun TestClass.createFavoriteTest(context: Context): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.FAVORITE
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.questions = this.questions
    outTest.placesList = this.placesList
    outTest.questions.shuffle()
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getPercentSettings(context)
    return outTest
}

/**
 * Builds a theme run from the receiver's question list with the same shuffle, renumbering and pass
 * threshold as the ticket builder.
 */
fun TestClass.createThemeTest(context: Context): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.THEME
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.questions = this.questions
    outTest.placesList = this.placesList
    outTest.questions.shuffle()
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getPercentSettings(context)
    return outTest
}

/**
 * With a stage given, loads that stage's questions for every educate theme of the category and
 * stores the stage. Without one, it reuses the receiver's stage and questions. Its pass threshold
 * comes from the educate level setting rather than the general percent setting.
 */
fun TestClass.createEducateTest(context: Context, stage: Int? = null): TestClass {

    val outTest = TestClass()
    outTest.testActive = true
    outTest.testType = TestType.EDUCATE
    outTest.categoryId = this.categoryId
    outTest.categoryGuid = this.categoryGuid
    outTest.categoryText = this.categoryText
    outTest.isThemeExist = this.isThemeExist
    outTest.placesList = this.placesList
    outTest.currentStageNum = stage ?: this.currentStageNum
    outTest.questions = if (stage != null){
        getEducateQuestionsByCategoryId(outTest.categoryId,
            outTest.currentStageNum,
            getAllEducateThemesByCategoryIdAndStage(context, outTest.categoryId, outTest.currentStageNum),
            outTest.isThemeExist,
            context)
    } else this.questions
    outTest.questions.shuffle()
    val shuffleAnswers =
        getSharedPrefBoolean(context.getString(R.string.SHUFFLE_PREF), context)
    var indexQuestions = 1
    outTest.questions.forEach { q ->
        q.ids = indexQuestions++
        if (shuffleAnswers) q.answers.shuffle()
        var index = 1
        q.answers.forEach {
            it.num = index++
            it.isUserChoose = false
        }
    }
    outTest.percentAccept = getEducatePercentSettings(context)
    return outTest
}

/**
 * Returns the allowed error percentage for a test. When the preference was never set,
 * getSharedPrefInt returns -1 and this falls back to 20.0.
 */
fun getPercentSettings(context: Context): Double {
    val percent = getSharedPrefInt(context.getString(R.string.PERCENT_ACCEPT_PREF), context).toDouble()
    return if (percent == (-1).toDouble()) 20.0 else percent
}

/**
 * Maps the educate level preference to an allowed error percentage: level 1 gives 0.0, 2 gives
 * 10.0, 3 gives 20.0. An unset level (-1) or any other value gives 10.0.
 */
fun getEducatePercentSettings(context: Context): Double {
    val percent = getSharedPrefInt(context.getString(R.string.EDUCATE_LEVEL), context)
     return when(percent){
         1 -> 0.0
         2 -> 10.0
         3 -> 20.0
         else -> 10.0
    }
}

fun adsEnable() = true

/**
 * Produces a value ready to paste into SQL text: a quoted timestamp, or the bare word null,
 * unquoted, so the column receives SQL NULL.
 */
fun convertDateForSQLite(_date: Date?): String {
    if (_date == null) return "null"
    return "'" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(_date) + "'"
}

/**
 * Uses the ParsePosition overload of parse, which returns null on text it cannot parse instead of
 * throwing. A null, empty or blank input also yields null.
 */
fun getDateFromSQLite(_value: String?): Date? {
    return if (_value == null || _value.trim() == "") null
    else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(_value, ParsePosition(0))
}

fun setStatisticPie(
    count: Int,
    accept: Int,
    chart: PieChart,
    context: Context,
    isFontChange: Boolean = true,
    invertColor: Boolean = false
) {

    val values = ArrayList<PieEntry>()
    // With no attempts there is nothing to draw. Only the no-data text and its style are set, and
    // the chart keeps whatever data it already had.
    if (count == 0) {
        chart.setNoDataText("Нет данных")
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.greenLightColor))
        chart.setNoDataTextTypeface(ResourcesCompat.getFont(context, R.font.roboto))
        return
    }
    // Share of correct answers in percent. For example, accept 3 of count 8 gives 3 / 0.08 = 37.5,
    // and error is 62.5.
    val regular = accept / (count / 100.0)
    val error = 100 - regular
    if (regular.isNaN() || error.isNaN()) {
        chart.setNoDataText("Ошибка данных")
        chart.setNoDataTextColor(ContextCompat.getColor(context, R.color.redLightColor))
        chart.setNoDataTextTypeface(ResourcesCompat.getFont(context, R.font.roboto))
        return
    }
    values.add(PieEntry(regular.toFloat()))
    values.add(PieEntry(error.toFloat()))
    val set = PieDataSet(values, null)
    val colors: MutableList<Int> = ArrayList()
    // First color paints the main slice (correct share), second the remainder; invertColor swaps
    // the main slice to the error color.
    if (invertColor) { //for error circle color
        colors.add(ContextCompat.getColor(context, R.color.pieErrorColor))
        colors.add(ContextCompat.getColor(context, R.color.pieNeutralColor))
    } else {
        colors.add(ContextCompat.getColor(context, R.color.pieGreenColor))
        colors.add(ContextCompat.getColor(context, R.color.pieNeutralColor))
    }
    set.colors = colors
    val data = PieData(set)
    data.setDrawValues(false)
    chart.setTouchEnabled(false)
    chart.description.isEnabled = false
    chart.legend.isEnabled = false
    // Keeps the label from overstating the extremes. 99.6 would round to 100, so it shows 99. 0.3
    // would round to 0, so it shows 1. Anything else is rounded, e.g. 37.5 becomes 38.
    val displayRegular = when {
        regular >= 99.5 && regular < 100 -> 99
        regular < 0.5 && regular > 0 -> 1
        else -> regular.roundToInt()
    }
    chart.centerText = "$displayRegular%"
    chart.setCenterTextTypeface(ResourcesCompat.getFont(context, R.font.roboto_thin))
    chart.setCenterTextColor(ContextCompat.getColor(context, R.color.colorText))
    // A full "100%" gets the smallest text so three digits fit the hole. Callers that turn off
    // isFontChange always get 14.
    if (displayRegular == 100 && isFontChange) chart.setCenterTextSize(10f)
    else if (!isFontChange) chart.setCenterTextSize(14f)
    else chart.setCenterTextSize(12f)
    chart.setHoleColor(ContextCompat.getColor(context, R.color.holeColor))
    chart.data = data
    chart.invalidate()
}

/**
 * Returns the correct-answer percentage, or 0.0 when either number is zero, which also avoids
 * dividing by a zero count. For example, accept 45 of count 60 gives 75.0.
 */
fun getStatisticPercent(statisticClass: StatisticClass): Double {
    if (statisticClass.accept == 0 || statisticClass.count == 0) return 0.0
    return statisticClass.accept / (statisticClass.count / 100.0)
}

/**
 * Turns a percentage into a label with the same edge rules as the pie: anything below 1, including
 * 0, shows "<1%". Values strictly between 99 and 100 show "99%" instead of rounding up. Others are
 * rounded, so 42.5 gives "43%".
 */
fun setPercentText(percent: Double) = when {
    percent < 1 -> "<1%"
    percent > 99 && percent < 100 -> "99%"
    else -> "${percent.roundToInt()}%"
}

fun setTextViewHTML(text: TextView, html: String) {
    // From API 24 the flags overload is required. FROM_HTML_MODE_LEGACY keeps the same block
    // spacing as the older call used below that level.
    val sequence: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
    text.text = sequence
}

/**
 * Same as setTextViewHTML, but img tags are resolved through ImageHelpGetter, so inline pictures
 * in question text are loaded for display.
 */
fun setTextViewHTMLWithImage(text: TextView, html: String, context: Context) {
    val sequence: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, ImageHelpGetter(context), null)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html, ImageHelpGetter(context), null)
    }
    text.text = sequence
}

fun setParams(textView: TextView, context: Context, isWrapWidth:Boolean = false) {
    val typeface = ResourcesCompat.getFont(context, R.font.roboto_light)
    // isWrapWidth chooses between wrap-content width for short inline labels and full parent
    // width; height always wraps content.
    val params = if (isWrapWidth) {
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }else {
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    val scale = context.resources.displayMetrics.density
    // Converts a 4 dp margin to pixels, rounding to nearest. At density 2.0 it gives 4 * 2 + 0.5 =
    // 8.5, which truncates to 8 px.
    val pixelsMargin = (4 * scale + 0.5f).toInt()
    params.setMargins(0, pixelsMargin, 0, pixelsMargin)
    textView.typeface = typeface
    textView.textSize = 14f
    textView.layoutParams = params
    textView.setTextColor(ResourcesCompat.getColor(context.resources,
        R.color.colorText,
        null))
}

/**
 * Maps the font preference 1, 2 or 3 to the small, medium or large size from resources. An unset
 * preference reads as -1 and gets the medium size.
 */
fun getTextSizeSetting(context: Context):Float = when(getSharedPrefInt(context.getString(R.string.FONT_PREF), context)) {
    1 -> context.resources.getInteger(R.integer.SMALL_TEXT_SIZE).toFloat()
    2 -> context.resources.getInteger(R.integer.MEDIUM_TEXT_SIZE).toFloat()
    3 -> context.resources.getInteger(R.integer.LARGE_TEXT_SIZE).toFloat()
    else -> context.resources.getInteger(R.integer.MEDIUM_TEXT_SIZE).toFloat()
}

/**
 * The setters all write to one private file named "SharedPref" and use apply, so the write to disk
 * happens in the background while later reads in the process already see the new value. Writing a
 * null string removes the key.
 */
@SuppressLint("CommitPrefEdits")
internal fun setSharedPrefString(_tag: String, _value: String?, _context: Context) {
    val editor = _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit()
    editor.putString(_tag, _value)
    editor.apply()
}

@SuppressLint("CommitPrefEdits")
internal fun setSharedPrefInt(_tag: String, _value: Int, _context: Context) {
    val editor = _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit()
    editor.putInt(_tag, _value)
    editor.apply()
}

@SuppressLint("CommitPrefEdits")
internal fun setSharedPrefLong(_tag: String, _value: Long, _context: Context) {
    val editor = _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit()
    editor.putLong(_tag, _value)
    editor.apply()
}

@SuppressLint("CommitPrefEdits")
internal fun setSharedPrefBoolean(_tag: String, _value: Boolean, _context: Context) {
    val editor = _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).edit()
    editor.putBoolean(_tag, _value)
    editor.apply()
}

/**
 * Getter defaults act as "not set" markers: null for strings, -1 for ints, 0 for longs and false
 * for booleans. Callers test for these values.
 */
internal fun getSharedPrefString(_tag: String, _context: Context): String? =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getString(_tag, null)

internal fun getSharedPrefInt(_tag: String, _context: Context): Int =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getInt(_tag, -1)

internal fun getSharedPrefIntByDefault(_tag: String, _default: Int, _context: Context): Int =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getInt(_tag, _default)

internal fun getSharedPrefLong(_tag: String, _context: Context): Long =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getLong(_tag, 0)

internal fun getSharedPrefBoolean(_tag: String, _context: Context): Boolean =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getBoolean(_tag, false)

/**
 * Formats with a fixed number of decimals, turns a locale comma into a dot, drops a trailing ".00"
 * and appends a percent sign. With 2 digits, 12.0 becomes "12%" and 12.5 becomes "12.50%".
 */
@SuppressLint("DefaultLocale")
internal fun Double.round(digits: Int): String {
    val outDouble = String.format("%.${digits}f", this)
        .replace(',', '.')
        .replace(".00", "")
    return "${outDouble}%".toString()
}

/**
 * JvmName gives Java callers a plain static named roundValue that forwards to the Double
 * extension.
 */
@JvmName("roundValue")
internal fun round(value: Double, digits: Int): String = value.round(digits)

/**
 * Picks the Russian noun form for a number of questions. Only the values 11 through 14 themselves
 * take the plural. Otherwise the last digit decides: 1 gives the singular, 2 to 4 the few form,
 * and the rest the many form. So 21 gives "вопрос" but 111 also gives "вопрос".
 */
internal fun getQuestionTextByNumber(number: Int): String {
    return when {
        number in 11..14 -> "вопросов"
        number.toString().endsWith("1") -> "вопрос"
        number.toString().endsWith("2") -> "вопроса"
        number.toString().endsWith("3") -> "вопроса"
        number.toString().endsWith("4") -> "вопроса"
        else -> "вопросов"
    }
}

/**
 * Unlike getQuestionTextByNumber, this checks whether the number ends in 11 to 14, so 111 or 212
 * get the many form. After that the last digit decides as before, e.g. 22 gives "вопроса".
 */
internal fun getQuestionCountTextByNumber(count: Int): String {
    return when {
        count.toString().endsWith("11") -> "вопросов"
        count.toString().endsWith("12") -> "вопросов"
        count.toString().endsWith("13") -> "вопросов"
        count.toString().endsWith("14") -> "вопросов"
        count.toString().endsWith("1") -> "вопрос"
        count.toString().endsWith("2") -> "вопроса"
        count.toString().endsWith("3") -> "вопроса"
        count.toString().endsWith("4") -> "вопроса"
        else -> "вопросов"
    }
}

/**
 * Russian form for a number of errors, with the same rule as getQuestionTextByNumber: only 11 to
 * 14 exactly are forced to the many form, and then the last digit decides.
 */
internal fun getErrorTextByNumber(number: Int): String {
    return when {
        number in 11..14 -> "ошибок"
        number.toString().endsWith("1") -> "ошибка"
        number.toString().endsWith("2") -> "ошибки"
        number.toString().endsWith("3") -> "ошибки"
        number.toString().endsWith("4") -> "ошибки"
        else -> "ошибок"
    }
}

/**
 * Chooses singular "Последняя" only for numbers ending in 1 but not in 11. For example, 1 and 21
 * give the singular, while 11, 111 and all others give the plural.
 */
internal fun getLastTextByNumber(number: Int): String {
    return if (number.toString().endsWith("11")) "Последние"
    else if (number.toString().endsWith("1")) "Последняя"
    else "Последние"
}

/**
 * Moves a test saved in the legacy Java format under type.oldEnumJson into the current TestClass
 * JSON under type.enumJson. It returns at once when no legacy entry exists.
 */
internal fun checkOldSaveTest(context: Context, type: TestType) {
    val testString = getSharedPrefString(context.getString(type.oldEnumJson), context) ?: return
    try {
        val oldTest = Gson().fromJson(testString, JavaTestClass::class.java)
        val currentCategory: CategoryClass
        // Old saves with no usable numeric id (below 1) are matched to a category by GUID instead.
        if (oldTest.categoryId < 1) {
            currentCategory = getCategoryByGuid(context, oldTest.chooseCategoryGuid)
        } else {
            currentCategory = getCategoryById(context, oldTest.categoryId)
        }
        val allThemes = getAllThemes(context)
        val favoriteList = getFavoriteQuestionsGuid(context)

        val newTest = TestClass()
        newTest.testType = type
        newTest.currentStageNum = oldTest.currentStage
        newTest.categoryId = currentCategory.id
        newTest.categoryGuid = currentCategory.guid
        newTest.categoryText = currentCategory.shortName
        newTest.isThemeExist = currentCategory.isThemeExist
        newTest.currentNum = oldTest.currentNum
        newTest.questions = arrayListOf()

        var ids = 1
        oldTest.questions.forEach { oldQuestion ->
            newTest.questions.add(QuestionClass().also { newQuestion ->
                newQuestion.id = oldQuestion.id
                // Questions are renumbered from 1 in saved order, while id, num and answer data
                // are copied as they were.
                newQuestion.ids = ids++
                newQuestion.name = oldQuestion.name
                newQuestion.guid = oldQuestion.guid
                newQuestion.themeId = oldQuestion.themeId
                // The old format has a single theme id, so logicThemeId is filled from the same
                // value.
                newQuestion.logicThemeId = oldQuestion.themeId
                newQuestion.num = oldQuestion.num
                newQuestion.isFavorite = favoriteList.contains(newQuestion.guid)
                if (newTest.isThemeExist && newQuestion.themeId > 0) {
                    // first throws when a theme id is not among all themes. The catch below then
                    // logs the error and the test is not carried over.
                    newQuestion.themeTestName = allThemes.first { it.id == newQuestion.themeId }.name
                    newQuestion.themeGuid = allThemes.first { it.id == newQuestion.themeId }.guid
                }
                oldQuestion.answers.forEach { oldAnswer ->
                    newQuestion.answers.add(AnswerClass().also { newAnswer ->
                        newAnswer.id = oldAnswer.id
                        newAnswer.name = oldAnswer.name
                        newAnswer.num = oldAnswer.num
                        newAnswer.isTrue = oldAnswer.isTrue
                        newAnswer.isUserChoose = oldAnswer.isUserChoose
                    })
                }
            })
        }
        newTest.percentAccept = if (type == TestType.EDUCATE) getEducatePercentSettings(context)
        else getPercentSettings(context)
        val convertTest = Gson().toJson(newTest)
        setSharedPrefString(context.getString(type.enumJson), convertTest, context)
    } catch (e: Exception) {
        Log.e("TISPROM", "#error 301", e)
    } finally {
        // Runs on success and failure alike, so the legacy entry is read only once and a save that
        // cannot be converted is dropped rather than retried on every start.
        setSharedPrefString(context.getString(type.oldEnumJson), null, context)
    }
}


/**
 * Keeps logList as a ring of at most 30 entries. When it already holds 30, the oldest is removed
 * before the new pair is added.
 */
internal fun appendLog(id: Int, error: String) {
    if (logList.size > 29) logList.removeAt(0)
    logList.add(Pair(id, error))
}

/**
 * Trims the stored error set to the limit from settings, or 50 when unset, and writes it back.
 */
internal fun resaveErrorSet(context: Context) {
    val errorSetJson = getSharedPrefString(context.getString(R.string.JSON_ERROR_SET), context)
    val errorSet = if (errorSetJson == null) {
        ErrorJsonSet()
    } else {
        Gson().fromJson(errorSetJson, ErrorJsonSet::class.java)
    }
    var maxErrorSet = getSharedPrefInt(context.getString(R.string.ERROR_SET_COUNT_PREF), context)
    if (maxErrorSet == -1) maxErrorSet = 50
    // Removes entries from the end until the size fits. It then also removes every remaining entry
    // sharing the GUID of the last one removed, so that GUID is gone entirely. For example, with
    // limit 50 and 53 entries, items 53, 52 and 51 go, then any earlier copy of item 51's GUID.
    if (maxErrorSet < errorSet.list.size) {
        var saveGuid: String
        do {
            saveGuid = errorSet.list[errorSet.list.size - 1].guid
            errorSet.list.removeAt(errorSet.list.size - 1)
        } while (maxErrorSet < errorSet.list.size)
        if (saveGuid != "") errorSet.list.removeAll { it.guid == saveGuid }
    }
    val exportJson = Gson().toJson(errorSet)
    setSharedPrefString(context.getString(R.string.JSON_ERROR_SET), exportJson, context)
}

/**
 * Wraps every occurrence of findText in a font tag so it shows highlighted once the text goes
 * through Html.fromHtml. The matched text keeps its original casing because the tag wraps the
 * slice taken from the text. An empty search or one longer than the text returns the text
 * unchanged.
 */
internal fun replaceSearchHTML(
    findText: String,
    text: String,
    isCaseInsensitive: Boolean = true
): String {
    if (findText.isEmpty()) return text
    if (findText.length > text.length) return text
    var outString = text
    var i = 0
    f@ while (i < outString.length) {
        val test = outString.substring(i)
        if (test.length < findText.length) break@f
        // Compares a window the length of findText at each position. The length check above
        // ensures the substring end never passes the string end.
        val find = outString.substring(i, i + findText.length)
        if (isCaseInsensitive) {
            if (find.equals(findText, ignoreCase = true)) {
                val replacement = "<font color='#FFB300'>$find</font>"
                var builder = outString.substring(0, i)
                builder += replacement
                builder += outString.substring(i + findText.length)
                outString = builder
                // Jumps past the inserted markup so it is not scanned again. For example, finding
                // "ab" in "xaby" at i = 1 sets i to the index of "y" in the new string.
                i += replacement.length
                continue
            }
        } else {
            if (find == findText) {
                val replacement = "<font color='#FFB300'>$find</font>"
                var builder = outString.substring(0, i)
                builder += replacement
                builder += outString.substring(i + findText.length)
                outString = builder
                i += replacement.length
                continue
            }
        }
        i++
    }
    return outString
}

/**
 * Returns a spannable copy of the text in which each occurrence of each search word gets a
 * background highlight.
 */
internal fun replaceSpannedSearch(
    searchWords: List<String>,
    text: String
): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(text)
    searchWords.forEach {
        // LITERAL makes regex symbols in user input match as plain characters, and
        // CASE_INSENSITIVE ignores case. Spans do not change the text, so match offsets in the
        // plain text stay valid in the builder.
        val pattern = Pattern.compile(it, Pattern.CASE_INSENSITIVE or Pattern.LITERAL)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            spannable.setSpan(
                BackgroundColorSpan(Color.parseColor("#A6A1CC")),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }
    return spannable
}

/**
 * Boolean preference read whose missing value counts as true rather than false.
 */
internal fun getSharedPrefBooleanInvertDefault(_tag: String, _context: Context): Boolean =
    _context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getBoolean(_tag, true)

/**
 * Allows an ad at most once every 80 seconds. A stored 0 means no ad has been recorded yet, so the
 * first call returns true. Each time it returns true it records the current time. For example, a
 * call 81 s after the last recorded one returns true, and one at 80 s returns false.
 */
internal fun isAdsTime(context: Context): Boolean {
    val lastAdsTime = getSharedPrefLong(context.getString(R.string.SAVE_ADS_INTERVAL), context)
    val now = Date().time
    val differenceSecond =
        TimeUnit.SECONDS.convert(now - lastAdsTime, TimeUnit.MILLISECONDS)
    return if (lastAdsTime == 0L || differenceSecond > 80) {
        setSharedPrefLong(context.getString(R.string.SAVE_ADS_INTERVAL), now, context)
        true
    } else false
}

/**
 * Clears the saved in-progress state of a test mode. Types whose enumJson is -1 have no storage
 * key, so it returns without writing.
 */
internal fun saveTestStateNull(testType: TestType, context: Context) {
    if (testType.enumJson == -1) return
    setSharedPrefString(context.getString(testType.enumJson), null, context)
}

/**
 * Formats a count of seconds as mm:ss, or hh:mm:ss when there is at least one hour, with two-digit
 * fields. For example, 3725 gives hours 1, minutes 62 - 60 = 2, seconds 5, so "01:02:05". 65 gives
 * "01:05".
 */
internal fun getSecondToTimeString(inputSecond: Int): String {
    val hours = inputSecond / 3600
    val minutes = inputSecond / 60 - hours * 60
    val seconds = inputSecond % 60
    val outHour = if (hours < 1) "" else {
        val outHourTxt = "${if (hours < 10) "0" else ""}$hours".let {
            "$it:"
        }
        outHourTxt
    }
    val outMinutes = "${if (minutes < 10) "0" else ""}$minutes".let {
        "$it:"
    }

    val outSeconds = "${if (seconds < 10) "0" else ""}$seconds".let {
        it
    }
    return "$outHour$outMinutes$outSeconds"
}

/**
 * API 33 and newer have a typed overload that checks the class. Older versions use the deprecated
 * untyped call with an unchecked cast to T.
 */
internal inline fun <reified T : Serializable> Intent.serializable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getSerializableExtra(
        key,
        T::class.java
    )
    else -> @Suppress("DEPRECATION") getSerializableExtra(key) as T?
}

/**
 * Same version split as the Intent variant, applied to a Bundle.
 */
internal inline fun <reified T : Serializable> Bundle.serializable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getSerializable(
        key,
        T::class.java
    )
    else -> @Suppress("DEPRECATION") getSerializable(key) as T?
}
