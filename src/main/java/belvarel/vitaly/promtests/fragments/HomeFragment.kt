/*
 * Builds the app's home screen: the main buttons open the exam, question list, tickets, settings,
 * favorites and marathon screens, and the toolbar menu switches the theme or opens other pages.
 * When the view is created, two background tasks start. One downloads a short notice and shows it
 * in a card. The other downloads a list of numbered database fixes for the current schema version
 * and applies each new one through executeHotFixes, recording progress with setDataSQLiteFix. The
 * blockClick flag stops a second launch after a tap and is cleared again in onResume, while
 * blockFixUpdate keeps overlapping views from running the fix procedure twice.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.doAsync
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.activities.AboutActivity
import belvarel.vitaly.promtests.activities.ExamActivity
import belvarel.vitaly.promtests.activities.ExamModernActivity
import belvarel.vitaly.promtests.activities.FavoriteActivity
import belvarel.vitaly.promtests.activities.HelpActivity
import belvarel.vitaly.promtests.activities.MainActivity
import belvarel.vitaly.promtests.activities.MarathonActivity
import belvarel.vitaly.promtests.activities.ProductActivity
import belvarel.vitaly.promtests.activities.QuestionActivity
import belvarel.vitaly.promtests.activities.SettingsActivity
import belvarel.vitaly.promtests.activities.TicketActivity
import belvarel.vitaly.promtests.enums.HelpEnum
import belvarel.vitaly.promtests.enums.MainFragmentEnum
import belvarel.vitaly.promtests.services.executeHotFixes
import belvarel.vitaly.promtests.services.getDataSQLiteFix
import belvarel.vitaly.promtests.services.getDataSQLitePragma
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.appendLog
import belvarel.vitaly.promtests.services.setDataSQLiteFix
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.services.mainActivityReference

class HomeFragment : Fragment() {
    /**
     * Set by every guarded button tap and cleared only in onResume, so a second quick tap cannot
     * start a second activity before this screen is paused and shown again.
     */
    private var blockClick: Boolean = false
    @Volatile
    private var blockFixUpdate = false
    /**
     * Holds the attached context between onAttach and onDetach; it is the first choice in
     * getFragmentContext.
     */
    private var privateContext: Context? = null
    /**
     * Only the most recently created dialog is kept, so onDestroy can dismiss it; an earlier
     * dialog is replaced by the next one and is no longer tracked.
     */
    private var dialog: AlertDialog? = null

    private fun blockClickable(block: Boolean = true) {
        blockClick = block
    }

    /**
     * Uses the host activity if attached, otherwise the global mainActivityReference; the !!
     * throws if both are null.
     */
    private fun getFragmentActivity(): FragmentActivity {
        return this.activity ?: mainActivityReference!!
    }

    /**
     * Tries three sources in order: the context saved in onAttach, the activity's application
     * context, then the application context of mainActivityReference, which throws if that
     * reference is null.
     */
    private fun getFragmentContext(): Context {
        return privateContext ?: activity?.applicationContext ?: mainActivityReference!!.applicationContext!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.home_menu, menu)
        val itemTheme = menu.findItem(R.id.action_theme)
        // Sets the theme icon to match the stored preference as soon as the menu is built, so it
        // shows the current state before any tap.
        setThemeMenuIcon(itemTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        val infoText = view.findViewById<TextView>(R.id.infoText)
        val newButton = view.findViewById<TextView>(R.id.whatsNewButton)
        val examTextButton = view.findViewById<TextView>(R.id.examTextButton)
        val listTextButton = view.findViewById<TextView>(R.id.listTextButton)
        val educateTextButton = view.findViewById<TextView>(R.id.educateTextButton)
        val pddAdsLayout = view.findViewById<RelativeLayout>(R.id.pddAdsLayout)

        val infoCard = view.findViewById<CardView>(R.id.infoCard)

        // Fetches the notice on an Anko background thread; UI changes go through runOnUiThread,
        // and any failure, including requireActivity() throwing after the fragment detaches, falls
        // through to the outer catch and only logs.
        doAsync {
            try {
                requireActivity().runOnUiThread {
                    try {
                        // Hides the card first, so it stays hidden when the download fails or the
                        // reply has no usable text.
                        infoCard.visibility = View.GONE
                    } catch (e: Exception) {
                        Log.e("PNS", "Error UI #1")
                    }
                }
                val url = URL("http://promtests.example/PromInfo/promInfoFree.txt")
                val urlConnection = url.openConnection() as HttpURLConnection
                // Joins all lines without separators, so line breaks in the reply have no effect
                // on the split that follows; disconnect runs even if reading throws.
                val result = try {
                    BufferedReader(InputStreamReader(urlConnection.inputStream)).use { reader ->
                        reader.lineSequence()
                            .fold(StringBuilder()) { builder, string -> builder.append(string) }
                            .toString()
                    }
                } finally {
                    urlConnection.disconnect()
                }
                // Expects exactly one ";", giving "<version>|<text>;<fallback text>"; any other
                // number of parts leaves the card hidden.
                val messages = result.split(";")
                if (messages.size == 2) {
                    val messageForThisVersion = messages[0].split("|")
                    // Example: "3.5.4|Hello;World" shows "Hello", and "3.5.3|Old;World" shows
                    // "World". A first part without "|" that equals the literal throws on index 1
                    // and is only logged by the outer catch.
                    if (messageForThisVersion[0] == "3.5.4") {
                        // "-" or empty text means no notice, and the card stays hidden.
                        if (messageForThisVersion[1].isNotEmpty() && messageForThisVersion[1] != "-") {
                            requireActivity().runOnUiThread {
                                try {
                                    infoText.text = messageForThisVersion[1]
                                    infoCard.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    Log.e("PNS", "Error UI #2")
                                }
                            }
                        }
                    } else if (messages[1].isNotEmpty() && messages[1] != "-") {
                        // The fallback text is used only when the version part differs from the
                        // literal; a matching version with "-" never falls back to it.
                        requireActivity().runOnUiThread {
                            try {
                                infoText.text = messages[1]
                                infoCard.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                Log.e("PNS", "Error UI #2")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("PNS", "Error connection to server")
            }
        }

        // Starts at most one fix run at a time; the flag is cleared in finally whether the run
        // succeeds or fails, so a later view creation can retry.
        if (!blockFixUpdate) {
            blockFixUpdate = true
            doAsync {
                try {
                    Log.e("PNS", "Пытаемся выполнить обновление базы")
                    val startTime = System.currentTimeMillis()
                    // Tracks the last applied fix number and is advanced after each success, so
                    // later entries are compared with it and not with the stored value.
                    var currentDataSQLiteFix = 0
                    // получаем PRAGMA  из базы
                    val dataSQLitePragmaVersion = getDataSQLitePragma(requireContext())
                    // смотрим последний найденный fix
                    currentDataSQLiteFix = getDataSQLiteFix(requireContext())
                    // подключаемся к серверу и проверяем что есть FIX'ы для данной версии базы с PRAGMA
                    val urlConnectionForPragma =
                        URL("https://promtests.example/PromFix/db_$dataSQLitePragmaVersion.txt").openConnection() as HttpURLConnection
                    // The fix index for this schema version is joined into one string like the
                    // notice; a missing file or network error throws and ends the whole run in the
                    // catch below.
                    val fixForPragma = try {
                        BufferedReader(InputStreamReader(urlConnectionForPragma.inputStream)).use { reader ->
                            reader.lineSequence()
                                .fold(StringBuilder()) { builder, string -> builder.append(string) }
                                .toString()
                        }
                    } finally {
                        urlConnectionForPragma.disconnect()
                    }
                    // Example: "3;5;" splits into ["3", "5", ""]; with stored fix 3, entry 3 is
                    // skipped, 5 is downloaded and applied, and the empty tail is ignored.
                    val fixList = fixForPragma.split(";")
                    if (fixList.isNotEmpty()) {
                        Log.e(
                            "PNS",
                            "Для данной версии базы - $dataSQLitePragmaVersion} нашли FIX в количестве ${fixList.size}"
                        )
                        // Entries run in list order against the running value, so in "5;4"
                        // starting from 0, fix 5 is applied and 4 is then skipped as not newer.
                        fixList.forEach { fix ->
                            if (fix == "") return@forEach
                            // A non-numeric entry throws NumberFormatException, which stops the
                            // remaining entries and is logged by the outer catch.
                            val currentFix = fix.toInt()
                            // Only fixes numbered above the last applied one are fetched, so a fix
                            // that has been recorded is not downloaded again.
                            if (currentDataSQLiteFix < currentFix) {
                                Log.e(
                                    "PNS",
                                    "Есть полезное обновление для текущей версии - $currentDataSQLiteFix, новое - $currentFix"
                                )
                                // подключаемся и выполняем
                                val urlConnectionForFix =
                                    URL("https://promtests.example/PromFix/fixes/$fix.txt").openConnection() as HttpURLConnection
                                // A fix file is kept as a list of lines and handed to
                                // executeHotFixes unjoined.
                                val fixForExecute = try {
                                    BufferedReader(InputStreamReader(urlConnectionForFix.inputStream)).use { reader ->
                                        reader.lineSequence().toList()
                                    }
                                } finally {
                                    urlConnectionForFix.disconnect()
                                }
                                // A failed fix throws, so no later fix runs and the stored number
                                // stays at the last success; fixes already applied remain
                                // recorded.
                                if (!executeHotFixes(requireContext(), fixForExecute)) {
                                    // не удалось выполнить fix
                                    throw Exception("Error execute result for PRAGMA $dataSQLitePragmaVersion FIX $fix")
                                } else {
                                    // запишем в базу этот fix
                                    setDataSQLiteFix(requireContext(), currentFix)
                                    Log.e("PNS", "Выполнены обновления из fix - $currentFix")
                                    // Advances the local counter only after the new number has
                                    // been stored.
                                    currentDataSQLiteFix = currentFix
                                }
                            }
                        }
                    }
                    // Logs the elapsed time both when fixes ran and when none were needed.
                    Log.e(
                        "PNS",
                        "Обновление базы было выполнено / пропущено за: ${System.currentTimeMillis() - startTime} млс"
                    )
                } catch (e: Exception) {
                    // Failures go to both logcat and appendLog under code 1001 and are not shown
                    // to the user.
                    Log.e("PNS", "Error update database by fix procedure: $e")
                    appendLog(1001, "Error update database by fix procedure: $e")
                } finally {
                    blockFixUpdate = false
                }
            }
        }

        val settingsHomeButton = view.findViewById<ImageView>(R.id.settingsHomeButton)
        val starHomeButton = view.findViewById<ImageView>(R.id.starHomeButton)
        val runnerHomeButton = view.findViewById<ImageView>(R.id.runnerHomeButton)

        // Each navigation button follows the same pattern: return if blocked, block further taps,
        // then start the target activity.
        examTextButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            val oldCategoryPref = getFragmentContext().getString(R.string.OLD_CATEGORY_PREF)
            // getSharedPrefBooleanInvertDefault decides between the two exam screens; true opens
            // ExamModernActivity and false opens ExamActivity.
            if (getSharedPrefBooleanInvertDefault(oldCategoryPref, getFragmentContext())) {
                startActivity(
                    Intent(
                        getFragmentContext(),
                        ExamModernActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        getFragmentContext(),
                        ExamActivity::class.java
                    )
                )
            }
        }

        listTextButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            startActivity(
                Intent(
                    getFragmentContext(),
                    QuestionActivity::class.java
                )
            )
        }

        educateTextButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            startActivity(
                Intent(
                    getFragmentContext(),
                    TicketActivity::class.java
                )
            )
        }

        settingsHomeButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            startActivity(
                Intent(
                    getFragmentContext(),
                    SettingsActivity::class.java
                )
            )
        }

        starHomeButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            startActivity(
                Intent(
                    getFragmentContext(),
                    FavoriteActivity::class.java
                )
            )
        }

        runnerHomeButton.setOnClickListener {
            if (blockClick) {
                return@setOnClickListener
            }
            blockClickable()
            startActivity(
                Intent(
                    getFragmentContext(),
                    MarathonActivity::class.java
                )
            )
        }

        // The banner and what's-new buttons skip the blockClick guard, so repeated taps on them
        // are not blocked.
        pddAdsLayout.setOnClickListener {
            goPddExam()
        }

        (getFragmentActivity() as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.HOME)

        // The title repeats the same version literal that the notice check compares against.
        newButton.text = "Что нового в 3.5.4"

        newButton.setOnClickListener {
            startActivity(
                Intent(requireContext(), HelpActivity::class.java)
                    .putExtra("HELP_EXTRA", HelpEnum.NEW)
            )
        }

        return view
    }

    /**
     * Asks before leaving the app: it opens the companion app when a launch intent exists,
     * otherwise an app store web page for the same package name.
     */
    private fun goPddExam() {
        val pddExamAppPackage = "ru.takeitsoft.pdd"
        val appExamExists =
            getFragmentContext().packageManager.getLaunchIntentForPackage(pddExamAppPackage)
        // A null launch intent from the package manager means the package is not installed or
        // cannot be launched.
        if (appExamExists != null) {
            // приложение-справочник установлено, откроем его по запросу
            val builder = AlertDialog.Builder(
                getFragmentContext(), R.style.AppCompatAlertDialogStyle
            )
            builder.setMessage("Открыть приложение-справочник по ПДД РФ?")
            builder.setPositiveButton("ДА") { _, _ ->
                // открываем приложение-справочник
                startActivity(appExamExists)
            }
            builder.setNegativeButton("НЕТ") { _, _ -> }
            // Storing the dialog lets onDestroy dismiss it, so it does not outlive the fragment.
            dialog = builder.create()
            dialog?.show()
        } else {
            // приложения-справочника нет, запросим для перехода в RuStore
            val builder = AlertDialog.Builder(
                getFragmentContext(), R.style.AppCompatAlertDialogStyle
            )
            builder.setMessage(
                "Открыть страницу приложения-справочника по ПДД РФ в магазине RuStore?"
            )
            builder.setPositiveButton("ДА") { _, _ ->
                // переходим в RuStore
                val externalAppIntent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.rustore.ru/catalog/app/$pddExamAppPackage")
                    )
                startActivity(externalAppIntent)
            }
            builder.setNegativeButton("НЕТ") { _, _ -> }
            dialog = builder.create()
            dialog?.show()
        }
    }

    /**
     * Handled items return true so the event is consumed here; any other id goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_theme -> {
                setTheme(item)
                return true
            }
            R.id.action_about -> {
                startActivity(
                    Intent(getFragmentContext(), AboutActivity::class.java)
                )
                return true
            }
            R.id.action_apps -> {
                startActivity(
                    Intent(getFragmentContext(), ProductActivity::class.java)
                )
                return true
            }
            // Same confirm-then-open pattern as goPddExam, but the store link comes from the
            // string resource http_noads_link.
            R.id.action_ads -> {
                val pddNoAdsAppPackage = "com.example.promtestsnoads"
                val appExistPro =
                    getFragmentContext().packageManager.getLaunchIntentForPackage(pddNoAdsAppPackage)
                if (appExistPro != null) {
                    // приложение без рекламы существует - откроем его по запросу
                    val builder = AlertDialog.Builder(
                        getFragmentContext(),
                        R.style.AppCompatAlertDialogStyle
                    )
                    builder.setMessage("Открыть приложение Промышленная безопасность тест (без рекламы)?")
                    builder.setPositiveButton("ДА") { _, _ ->
                        // переходим в PRO
                        startActivity(appExistPro)
                    }
                    builder.setNegativeButton("НЕТ") { _, _ -> }
                    dialog = builder.create()
                    dialog?.show()
                } else {
                    // приложения без рекламы нет, запросим для перехода в RuStore
                    val builder = AlertDialog.Builder(
                        getFragmentContext(), R.style.AppCompatAlertDialogStyle
                    )
                    builder.setMessage("Открыть страницу приложения Промышленная безопасность тест (без рекламы) в магазине RuStore?")
                    builder.setPositiveButton("ДА") { _, _ ->
                        // переходим в RuStore
                        val externalAppIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.http_noads_link))
                        )
                        startActivity(externalAppIntent)
                    }
                    builder.setNegativeButton("НЕТ") { _, _ -> }
                    dialog = builder.create()
                    dialog?.show()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Flips the stored dark-theme flag and applies the matching night mode; setDefaultNightMode
     * applies app-wide and can recreate running activities.
     */
    private fun setTheme(item: MenuItem) {
        if (getSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), requireContext())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            setSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), false, requireContext())
            // The icon is updated after the preference is written, because setThemeMenuIcon reads
            // the preference again.
            setThemeMenuIcon(item)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            setSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), true, requireContext())
            setThemeMenuIcon(item)
        }
    }

    /**
     * Dark mode shows the sun icon and light mode the moon, so the icon points to the mode a tap
     * would switch to.
     */
    private fun setThemeMenuIcon(item: MenuItem) {
        val sharedPrefBoolean = getSharedPrefBoolean(getString(R.string.DARK_THEME_PREF), requireContext())
        when {
            sharedPrefBoolean -> {
                item.icon = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.svg_sun
                )
            }
            !sharedPrefBoolean -> {
                item.icon = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.svg_moon
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen re-enables the navigation buttons that were locked by the last
        // tap.
        blockClickable(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Saved so that getFragmentContext has a context without going through the activity.
        privateContext = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so getFragmentContext falls back to the activity or
        // mainActivityReference.
        privateContext = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the last shown dialog, if any, so it is not left attached to a destroyed
        // screen.
        dialog?.dismiss()
    }

    /**
     * A factory with no arguments; each call returns a new, unattached fragment.
     */
    companion object {
        fun newFragment() : HomeFragment {
            return HomeFragment()
        }
    }
}
