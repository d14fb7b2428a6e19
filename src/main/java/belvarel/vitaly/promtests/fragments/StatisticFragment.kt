/*
 * Shows exam statistics for the current category: a header with two summary pie charts and a list
 * of per-theme rows. onCreateView loads the category through getCurrentCategory, then passes the
 * data from getCategoryStatistic to setHeadPanel and the data from getCategoryThemesStatistic to
 * setThemePanel. currentCategory must be set before those helpers run, because they check it or
 * dereference it. The menu items hand clearing and category selection to MainActivity, which must
 * be the host activity. Both the context and the activity fall back to mainActivityReference when
 * the fragment is detached.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.github.mikephil.charting.charts.PieChart

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.classes.CategoryClass
import belvarel.vitaly.promtests.classes.StatisticClass
import belvarel.vitaly.promtests.enums.MainFragmentEnum
import belvarel.vitaly.promtests.services.getAllThemes
import belvarel.vitaly.promtests.services.getCategoryStatistic
import belvarel.vitaly.promtests.services.getCategoryThemesStatistic
import belvarel.vitaly.promtests.services.getCurrentCategory
import belvarel.vitaly.promtests.services.mainActivityReference
import belvarel.vitaly.promtests.services.setStatisticPie
import belvarel.vitaly.promtests.services.setTextViewHTML

class StatisticFragment : Fragment() {

    companion object {
        fun newFragment() : StatisticFragment {
            return StatisticFragment()
        }
    }

    /**
     * Assigned in onCreateView. If getCurrentCategory returns null, the later guid lookups with !!
     * throw.
     */
    private var currentCategory: CategoryClass? = null

    private var privateContext: Context? = null
    private val fragmentContext get() = privateContext ?: activity?.applicationContext ?: mainActivityReference!!.applicationContext
    /**
     * Uses the attached activity if there is one, otherwise mainActivityReference; throws if both
     * are null.
     */
    private val fragmentActivity get() = activity ?: mainActivityReference!!

    private fun setHeadPanel(headStatistic: MutableList<StatisticClass>, testStatistic: PieChart, acceptStatistic: PieChart,
                             testText: TextView, acceptText: TextView, noStatistic: TextView, statisticPanel: LinearLayout){
        // Expects exactly two entries: index 0 holds test results (accepted of count) and index 1
        // holds answer results. Any other size, or a missing category, shows the no-statistic view
        // instead of the panel.
        if (headStatistic.size == 2 && currentCategory != null) {
            noStatistic.visibility = View.GONE
            statisticPanel.visibility = View.VISIBLE
            // setStatisticPie is given the total first and the accepted part second.
            setStatisticPie(headStatistic[0].count, headStatistic[0].accept, testStatistic, fragmentContext, false)
            setStatisticPie(headStatistic[1].count, headStatistic[1].accept, acceptStatistic, fragmentContext, false)
            setTextViewHTML(testText, "<b>${headStatistic[0].accept}</b> из <b>${headStatistic[0].count}</b> успешных тестов")
            setTextViewHTML(acceptText, "<b>${headStatistic[1].accept}</b> из <b>${headStatistic[1].count}</b> правильных ответов")
        } else {
            noStatistic.visibility = View.VISIBLE
            statisticPanel.visibility = View.GONE
        }
    }

    @Suppress("SetTextI18n")
    private fun setInfoText(textView: TextView){
        currentCategory?.also {
            // Names longer than 80 characters are cut to their first 80 and followed by "...", so
            // a 95-character name shows 80 characters and the dots. Nothing is written if there is
            // no category.
            setTextViewHTML(textView, "<b>${if (it.concatName.length > 80) "${it.concatName.subSequence(0, 80)}..." else it.concatName}</b>" +
                    ", статистика экзамена")
        }
    }

    private fun setThemePanel(themeStatistic: MutableList<Pair<String, StatisticClass>>, linearStatistic: LinearLayout, linearArray: LinearLayout){
        // Because && short-circuits, currentCategory is dereferenced only when there is at least
        // one theme entry.
        if (themeStatistic.size > 0 && currentCategory!!.isThemeExist) {
            if (themeStatistic.size > 1) {
                // Sorts by wrong answers (count minus accept), largest first, so a theme at 7 of
                // 10 (3 wrong) comes before one at 4 of 5 (1 wrong).
                themeStatistic.sortByDescending { it.second.count - it.second.accept }
            }
            linearStatistic.visibility = View.VISIBLE
            // Clears rows from a previous build so they are not added twice.
            linearArray.removeAllViews()
            val themesClass = getAllThemes(fragmentContext)
            // Total number of wrong answers over all themes
            val wrong = themeStatistic.map { it.second }.sumOf { it.count } - themeStatistic.map { it.second }.sumOf { it.accept }

            themeStatistic.forEach {
                // The row is inflated without a parent, so its layout params are built and set by
                // hand below.
                val itemLayout = LayoutInflater.from(fragmentActivity).inflate(R.layout.theme_statistic_item, null, false)
                val errorStatistic = itemLayout.findViewById<PieChart>(R.id.themeErrorChart)
                val acceptStatistic = itemLayout.findViewById<PieChart>(R.id.themeAcceptChart)
                val errorText = itemLayout.findViewById<TextView>(R.id.themeErrorText)
                val acceptText = itemLayout.findViewById<TextView>(R.id.themeAcceptText)
                val nameView = itemLayout.findViewById<TextView>(R.id.themeNameView)

                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Converts 4dp to pixels rounded to the nearest whole number: density 2.0 gives
                // 8.5, truncated to 8; density 2.625 gives 11.0, which is 11.
                val dp = (4 * fragmentContext.resources.displayMetrics.density + 0.5f).toInt()
                params.setMargins(dp, dp, dp, dp)
                itemLayout.layoutParams = params

                val error = it.second.count - it.second.accept
                // Shows this theme's share of all wrong answers; for example, 3 wrong here out of
                // 12 wrong in total gives 3 of 12.
                setStatisticPie(wrong, error, errorStatistic, fragmentContext, false, true)
                setStatisticPie(it.second.count, it.second.accept, acceptStatistic, fragmentContext, false)
                setTextViewHTML(errorText, "<b>${error}</b> из <b>$wrong</b> ошибок на эту тему")
                setTextViewHTML(acceptText, "<b>${it.second.accept}</b> из <b>${it.second.count}</b> правильных ответов")
                // A theme entry's key is matched against each theme's guid; if nothing matches, tc
                // is null.
                val tc = themesClass.firstOrNull { r -> r.guid == it.first }
                nameView.text = "• ${tc?.name}"
                linearArray.addView(itemLayout)
            }
        } else {
            linearStatistic.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.statistic_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_statistic, container, false)
        val topStatisticText = view.findViewById<TextView>(R.id.topStatisticText)
        val statisticTestChart = view.findViewById<PieChart>(R.id.statisticTestChart)
        val statisticAcceptChart = view.findViewById<PieChart>(R.id.statisticAcceptChart)
        val statisticTestText = view.findViewById<TextView>(R.id.statisticTestText)
        val statisticAcceptText = view.findViewById<TextView>(R.id.statisticAcceptText)
        val noStatisticView = view.findViewById<TextView>(R.id.noStatisticView)
        val statisticExistPanel = view.findViewById<LinearLayout>(R.id.statisticExistPanel)
        val themeLinear = view.findViewById<LinearLayout>(R.id.themeLinear)
        val themeLinearArray = view.findViewById<LinearLayout>(R.id.themeLinearArray)

        // Must run before setInfoText and both panels, since they all read currentCategory.
        currentCategory = getCurrentCategory(fragmentContext)

        setInfoText(topStatisticText)
        (fragmentActivity as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.STATISTIC)
        // Throws if no current category was found.
        setHeadPanel(getCategoryStatistic(fragmentContext, currentCategory!!.guid), statisticTestChart, statisticAcceptChart,
            statisticTestText, statisticAcceptText, noStatisticView, statisticExistPanel)
        setThemePanel(getCategoryThemesStatistic(fragmentContext, currentCategory!!.guid), themeLinear, themeLinearArray)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        privateContext = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // Clearing is done by MainActivity for the shown category; the cast throws if the host
            // is a different activity.
            R.id.action_clear_statistic -> {
                (fragmentActivity as MainActivity).clearCurrentStatistic(currentCategory)
                true
            }
            // Selecting another category is also delegated to MainActivity.
            R.id.action_filter_statistic -> {
                (fragmentActivity as MainActivity).setCurrentCategory()
                true
            }
            else -> {
                // Any other item gets the default Fragment handling.
                super.onOptionsItemSelected(item)
            }
        }
    }
}
