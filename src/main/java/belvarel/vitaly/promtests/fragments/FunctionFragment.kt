/*
 * Builds a settings screen that binds a set of switches and value panels to shared preferences,
 * and writes each change back as soon as the user makes it. onCreateView inflates the layout and
 * reads each stored value to set the initial switch state or label. It then attaches a listener
 * that saves the new value, refreshes the label and shows a toast. Numeric settings are picked
 * either through NumberChooseDialog or through AlertDialog item lists, and several of them treat
 * -1 as the stored mark of a default, which the labels turn back into default text. The question
 * count and the allowed error count are kept consistent with each other, and changing the ticket
 * size also clears ticket statistics and the saved ticket test state.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.NumberType
import belvarel.vitaly.promtests.enums.TestType
import belvarel.vitaly.promtests.listeners.OnIntListener
import belvarel.vitaly.promtests.services.deleteAllTicketStatistic
import belvarel.vitaly.promtests.services.getErrorTextByNumber
import belvarel.vitaly.promtests.services.getQuestionTextByNumber
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.resaveErrorSet
import belvarel.vitaly.promtests.services.saveTestStateNull
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt
import belvarel.vitaly.promtests.services.settingsActivityReference
import belvarel.vitaly.promtests.widgets.NumberChooseDialog

/**
 * Holds no view references as fields: every view is a local of onCreateView, captured by the
 * listeners created there.
 */
class FunctionFragment : Fragment() {

    /**
     * Context received in onAttach and cleared in onDetach; it is the first choice of
     * getFragmentContext, so it is non-null only while the fragment is attached.
     */
    private var privateContext: Context? = null

    /**
     * Returns the hosting activity, or settingsActivityReference when the fragment has none; if
     * both are null, the !! throws a NullPointerException, so callers need at least one of them
     * present.
     */
    private fun getFragmentActivity(): FragmentActivity {
        return activity ?: settingsActivityReference!!
    }

    /**
     * Resolves a context in three steps: the cached attach context, then the activity's
     * application context, then the application context of settingsActivityReference. The
     * listeners call this at event time rather than capturing a context once, so each event uses
     * whatever is available at that moment.
     */
    private fun getFragmentContext(): Context {
        return privateContext ?: activity?.applicationContext ?: settingsActivityReference!!.applicationContext!!
    }

    /**
     * Holds only the most recently created item-list dialog (percent, error set or ticket size).
     * Each panel click overwrites it, and onDestroy dismisses whatever it holds at that point.
     */
    private var dialog: AlertDialog? = null

    companion object {
        /**
         * Plain factory with no arguments; the fragment reads all of its state from preferences in
         * onCreateView.
         */
        fun newFragment(): FunctionFragment {
            return FunctionFragment()
        }
    }

    /**
     * Caches the context passed by the framework before anything else reads it through
     * getFragmentContext.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        privateContext = context
    }

    /**
     * Wires every control in a fixed pattern: look up the view, read the stored value, set the
     * initial state or label, then attach a listener that writes the change back. Each listener
     * looks up its preference key again from resources instead of reusing the local read above it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_function, container, false)
        val oldCategorySwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.oldCategorySwitch)
        val saveLastPositionQuestionSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.saveLastPositionQuestionSwitch)
        val changeQuestionSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.changeQuestionSwitch)
        val shuffleSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.shuffleSwitch)
        val autoPathSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.autoPathSwitch)
        val trueViewSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.trueViewSwitch)
        val disableChangeSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.disableChangeSwitch)
        val timerPanelLayout = root.findViewById<LinearLayout>(R.id.timerPanelLayout)
        val timerSettingsView = root.findViewById<TextView>(R.id.timerSettingsView)
        val percentPanelLayout = root.findViewById<LinearLayout>(R.id.percentPanelLayout)
        val percentSettingsView = root.findViewById<TextView>(R.id.percentSettingsView)
        val errorCountView = root.findViewById<TextView>(R.id.errorCountView)
        val errorCountPanel = root.findViewById<LinearLayout>(R.id.errorCountPanel)
        val changeViewErrorSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.changeViewErrorSwitch)
        val showErrorSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.showErrorSwitch)
        val showCategoryPanelSwitch = root.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.showCategoryPanelSwitch)
        val questionSettingsView = root.findViewById<TextView>(R.id.questionSettingsView)
        val questionPanelLayout = root.findViewById<LinearLayout>(R.id.questionPanelLayout)
        val errorSettingsView = root.findViewById<TextView>(R.id.errorSettingsView)
        val errorPanelLayout = root.findViewById<LinearLayout>(R.id.errorPanelLayout)
        val ticketSizeLayout = root.findViewById<LinearLayout>(R.id.ticketSizeLayout)
        val ticketSettingsView = root.findViewById<TextView>(R.id.ticketSettingsView)
        // Unlike most switches below, this one and the save-position switch read their value
        // through the inverted-default helper, while their listeners store isChecked directly with
        // setSharedPrefBoolean.
        val invertOldCategorySetting = getFragmentContext().getString(R.string.OLD_CATEGORY_PREF)
        // The initial state is set before the listener is attached, so the programmatic change
        // here neither writes the preference back nor shows a toast.
        oldCategorySwitch.isChecked = getSharedPrefBooleanInvertDefault(invertOldCategorySetting, getFragmentContext())
        // Each switch listener saves the new state and then shows a toast. The toast uses
        // requireActivity(), which throws IllegalStateException if the event arrives while the
        // fragment is not attached to an activity.
        oldCategorySwitch.setOnCheckedChangeListener { _, isChecked ->
            val oldCategoryPref = getFragmentContext().getString(R.string.OLD_CATEGORY_PREF)
            setSharedPrefBoolean(oldCategoryPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Отображение устаревших категорий включено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Отображение устаревших категорий отключено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // Same inverted-default read as the old-category switch; checking the switch turns on
        // remembering the last viewed question.
        val SaveLastPositionSetting = getFragmentContext().getString(R.string.SAVE_LAST_POSITION_PREF)
        saveLastPositionQuestionSwitch.isChecked = getSharedPrefBooleanInvertDefault(SaveLastPositionSetting, getFragmentContext())
        saveLastPositionQuestionSwitch.setOnCheckedChangeListener { _, isChecked ->
            val saveLastPositionPref = getFragmentContext().getString(R.string.SAVE_LAST_POSITION_PREF)
            setSharedPrefBoolean(saveLastPositionPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Приложение запомнит последний просмотренный вопрос"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Списки всегда будут начинаться с первого вопроса"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // From here the switches use the plain boolean reader, and each one maps checked to true
        // in its own preference key.
        val changeQuestionSetting = getFragmentContext().getString(R.string.CHANGE_QUESTION_PREF)
        changeQuestionSwitch.isChecked = getSharedPrefBoolean(changeQuestionSetting, getFragmentContext())
        changeQuestionSwitch.setOnCheckedChangeListener { _, isChecked ->
            val changeQuestionPref = getFragmentContext().getString(R.string.CHANGE_QUESTION_PREF)
            setSharedPrefBoolean(changeQuestionPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Включена возможность изменять вопросы"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Возможность изменять вопросы отключена"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        val shuffleSetting = getFragmentContext().getString(R.string.SHUFFLE_PREF)
        shuffleSwitch.isChecked = getSharedPrefBoolean(shuffleSetting, getFragmentContext())
        shuffleSwitch.setOnCheckedChangeListener { _, isChecked ->
            val shufflePref = getFragmentContext().getString(R.string.SHUFFLE_PREF)
            setSharedPrefBoolean(shufflePref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Перемешивание ответов включено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Перемешивание ответов отключено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        val autoPathSetting = getFragmentContext().getString(R.string.AUTOPATH_PREF)
        autoPathSwitch.isChecked = getSharedPrefBoolean(autoPathSetting, getFragmentContext())
        autoPathSwitch.setOnCheckedChangeListener { _, isChecked ->
            val autoPathPref = getFragmentContext().getString(R.string.AUTOPATH_PREF)
            setSharedPrefBoolean(autoPathPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Автоматический переход включен"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Автоматический переход выключен"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        val resultViewSetting = getFragmentContext().getString(R.string.RESULT_SHOW_PREF)
        trueViewSwitch.isChecked = getSharedPrefBoolean(resultViewSetting, getFragmentContext())
        trueViewSwitch.setOnCheckedChangeListener { _, isChecked ->
            val resultViewPref = getFragmentContext().getString(R.string.RESULT_SHOW_PREF)
            setSharedPrefBoolean(resultViewPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Показ результата ответа включен"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Показ результата ответа выключен"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // Checked stores true under CHOOSE_BLOCK_PREF; the toast for that state says changing the
        // chosen answer is forbidden.
        val disableChangeSettings = getFragmentContext().getString(R.string.CHOOSE_BLOCK_PREF)
        disableChangeSwitch.isChecked = getSharedPrefBoolean(disableChangeSettings, getFragmentContext())
        disableChangeSwitch.setOnCheckedChangeListener { _, isChecked ->
            val disablePref = getFragmentContext().getString(R.string.CHOOSE_BLOCK_PREF)
            setSharedPrefBoolean(disablePref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Изменять выбранный вариант запрещено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Изменять выбранный вариант разрешено"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // Checked stores true under ERROR_SHOW_PREF; the toasts describe true as showing only
        // errors and false as showing all answers.
        val changeViewErrorSettings = getFragmentContext().getString(R.string.ERROR_SHOW_PREF)
        changeViewErrorSwitch.isChecked = getSharedPrefBoolean(changeViewErrorSettings, getFragmentContext())
        changeViewErrorSwitch.setOnCheckedChangeListener { _, isChecked ->
            val changeViewErrorPref = getFragmentContext().getString(R.string.ERROR_SHOW_PREF)
            setSharedPrefBoolean(changeViewErrorPref, isChecked, getFragmentContext())
            if (isChecked) {
                val message = "Включен показ только ошибок"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Включен показ всех ответов"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // showErrorSwitch is bound to HIDE_ACCEPT_PREF, so checking it stores true for hiding the
        // correct answer rather than for showing anything.
        val hideAcceptSettings = getFragmentContext().getString(R.string.HIDE_ACCEPT_PREF)
        showErrorSwitch.isChecked = getSharedPrefBoolean(hideAcceptSettings, getFragmentContext())
        showErrorSwitch.setOnCheckedChangeListener { _, isChecked ->
            val hideViewPref = getFragmentContext().getString(R.string.HIDE_ACCEPT_PREF)
            setSharedPrefBoolean(hideViewPref, isChecked, getFragmentContext())
            if (isChecked){
                val message = "Правильный ответ будет скрыт"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Правильный ответ буден выделен"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
        // showCategoryPanelSwitch is likewise bound to a hide key: checked stores true and the
        // toast says the category panel will be hidden.
        val hideCategoryPanelSettings = getFragmentContext().getString(R.string.HIDE_CATEGORY_PANEL_PREF)
        showCategoryPanelSwitch.isChecked = getSharedPrefBoolean(hideCategoryPanelSettings, getFragmentContext())
        showCategoryPanelSwitch.setOnCheckedChangeListener { _, isChecked ->
            val hidePanelPref = getFragmentContext().getString(R.string.HIDE_CATEGORY_PANEL_PREF)
            setSharedPrefBoolean(hidePanelPref, isChecked, getFragmentContext())
            if (isChecked){
                val message = "Панель выбора категории будет скрыта"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            } else {
                val message = "Панель выбора категории будет отображаться"
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }

        // A stored -1 is shown as "Нет" (no limit); any other value is shown as that many minutes,
        // for example 15 becomes "15 мин.".
        val timerMinuteSettings = getFragmentContext().getString(R.string.TIMER_MINUTE_PREF)
        val timeMinute = getSharedPrefInt(timerMinuteSettings, getFragmentContext())
        val timeMinuteString = if (timeMinute == -1) "Нет" else "${timeMinute} мин."
        timerSettingsView.text = timeMinuteString
        // The stored value is read again on each click, so the dialog reflects changes made by
        // earlier clicks without rebuilding the view.
        timerPanelLayout.setOnClickListener {
                val timerPrefKey = getFragmentContext().getString(R.string.TIMER_MINUTE_PREF)
                val timerMinute = getSharedPrefInt(timerPrefKey, getFragmentContext())
                // The number passed is the stored minutes when positive, otherwise 1, so an unset
                // or -1 value still gives the dialog a positive number.
                val dialog = NumberChooseDialog.newDialog(NumberType.TIMER, if (timerMinute > 0) timerMinute else 1)
                dialog.show(getFragmentActivity().supportFragmentManager, "NUMBER_DIALOG_TAG")
                // The listener is set right after show; it runs only later, when the dialog
                // reports a value, and then saves it and updates the label.
                dialog.setOnIntegerValueListener(object : OnIntListener {
                    override fun onIntEvent(output: Int) {
                        val timerPrefKey = getFragmentContext().getString(R.string.TIMER_MINUTE_PREF)
                        setSharedPrefInt(timerPrefKey, output, getFragmentContext())
                        // An output of -1 is saved as-is and shown as "Нет", matching the read
                        // path above; any other output is shown as that many minutes.
                        val timeMinuteStringValue = if (output == -1) {
                            val message = "Ограничение времени сброшено"
                            Toast.makeText(getFragmentContext(), message, Toast.LENGTH_SHORT).show()
                            "Нет"
                        } else {
                            val message = "Ограничение времени установлено"
                            Toast.makeText(getFragmentContext(), message, Toast.LENGTH_SHORT).show()
                            output.toString() + " мин."
                        }
                        timerSettingsView.text = timeMinuteStringValue
                    }
                })
            }

        // A stored -1 is shown as "20%". Any other value is shown with a percent sign, so a stored
        // 30 appears as "30%".
        val keyPreferencePercentAccept = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
        val percentAccept = getSharedPrefInt(keyPreferencePercentAccept, getFragmentContext())
        val percentAcceptString = if (percentAccept == -1) "20%" else "$percentAccept%"
        percentSettingsView.text = percentAcceptString
        percentPanelLayout.setOnClickListener {
            // Five labels whose positions match the values the click handler stores: position 0
            // stores 0, and each later position adds 10, up to 40.
            val percentsList = arrayOf<CharSequence>(
                getFragmentContext().getString(R.string.percent_0),
                getFragmentContext().getString(R.string.percent_10),
                getFragmentContext().getString(R.string.percent_20),
                getFragmentContext().getString(R.string.percent_30),
                getFragmentContext().getString(R.string.percent_40)
            )
            val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
            val percentAcceptTitle = "Допустимое количество ошибок"
            builder.setTitle(percentAcceptTitle)

            // The chosen index is stored as index times ten and the label is set from the matching
            // string resource; for example, which = 3 stores 30 and shows percent_30. Unlike the
            // error-set list, none of these branches stores -1.
            builder.setItems(percentsList) { _, which ->
                when (which) {
                    0 -> {
                        val percentAcceptPref = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
                        setSharedPrefInt(percentAcceptPref, 0, getFragmentContext())
                        percentSettingsView.text = getFragmentContext().getString(R.string.percent_0)
                    }

                    1 -> {
                        val percentAcceptPref = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
                        setSharedPrefInt(percentAcceptPref, 10, getFragmentContext())
                        percentSettingsView.text = getFragmentContext().getString(R.string.percent_10)

                    }
                    2 -> {
                        val percentAcceptPref = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
                        setSharedPrefInt(percentAcceptPref, 20, getFragmentContext())
                        percentSettingsView.text = getFragmentContext().getString(R.string.percent_20)
                    }
                    3 -> {
                        val percentAcceptPref = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
                        setSharedPrefInt(percentAcceptPref, 30, getFragmentContext())
                        percentSettingsView.text = getFragmentContext().getString(R.string.percent_30)
                    }
                    4 -> {
                        val percentAcceptPref = getFragmentContext().getString(R.string.PERCENT_ACCEPT_PREF)
                        setSharedPrefInt(percentAcceptPref, 40, getFragmentContext())
                        percentSettingsView.text = getFragmentContext().getString(R.string.percent_40)
                    }
                }
            }
            // Kept in the field so onDestroy can dismiss it if the fragment is destroyed while the
            // list is open.
            dialog = builder.create()
            dialog?.show()
        }

        // getString here is the Fragment method, which needs the fragment attached; that holds
        // during onCreateView.
        val errorSetCountPrefKey = getString(R.string.ERROR_SET_COUNT_PREF)
        val errorSetValue = getSharedPrefInt(errorSetCountPrefKey, getFragmentContext())
        // A stored -1 is shown as "50 ошибок", which is why the first list item below stores -1
        // rather than 50.
        val viewErrorSetValue = if(errorSetValue == -1) "50 ошибок" else "$errorSetValue ошибок"
        errorCountView.text = viewErrorSetValue
        errorCountPanel.setOnClickListener {
            // Three fixed choices; the handler maps them to -1, 100 and 200.
            val errorSetList = arrayOf<CharSequence>("50 ошибок", "100 ошибок", "200 ошибок")
            val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
            val errorSetTitle = "Хранить последние"
            builder.setTitle(errorSetTitle)

            builder.setItems(errorSetList) { _, which ->
                when (which) {
                    // Choosing 50 stores -1, so reading it back yields the "50 ошибок" label
                    // through the check above. Every branch then calls resaveErrorSet after the
                    // new count is saved.
                    0 -> {
                        val errorSetCountPref = getFragmentContext().getString(R.string.ERROR_SET_COUNT_PREF)
                        setSharedPrefInt(errorSetCountPref, -1, getFragmentContext())
                        errorCountView.text = "50 ошибок"
                        resaveErrorSet(getFragmentContext())
                    }
                    1 -> {
                        val errorSetCountPref = getFragmentContext().getString(R.string.ERROR_SET_COUNT_PREF)
                        setSharedPrefInt(errorSetCountPref, 100, getFragmentContext())
                        errorCountView.text = "100 ошибок"
                        resaveErrorSet(getFragmentContext())
                    }
                    2 -> {
                        val errorSetCountPref = getFragmentContext().getString(R.string.ERROR_SET_COUNT_PREF)
                        setSharedPrefInt(errorSetCountPref, 200, getFragmentContext())
                        errorCountView.text = "200 ошибок"
                        resaveErrorSet(getFragmentContext())
                    }
                }
            }
            // Replaces any earlier list dialog held in the field; only this newest one is
            // dismissed in onDestroy.
            dialog = builder.create()
            dialog?.show()
        }

        // Any stored value that is zero or negative is shown as "20 вопросов". A positive value is
        // shown as the number followed by the word from getQuestionTextByNumber for that count.
        val questionCountPrefKey = getString(R.string.QUESTION_COUNT)
        val questionCount = getSharedPrefInt(questionCountPrefKey, getFragmentContext())
        val viewQuestionCount = if(questionCount<=0) "20 вопросов" else "$questionCount"+" "+getQuestionTextByNumber(questionCount)
        questionSettingsView.text = viewQuestionCount
        questionPanelLayout.setOnClickListener {
                val questionCountPrefKey = getFragmentContext().getString(R.string.QUESTION_COUNT)
                val questionCountValue = getSharedPrefInt(questionCountPrefKey, getFragmentContext())
                // Passes the stored count, or 20 when it is not positive, together with 40 as the
                // third argument. The error panel's comment below describes the third argument as
                // the maximum.
                val dialog = NumberChooseDialog.newDialog(NumberType.QUESTION, if (questionCountValue <= 0) 20 else questionCountValue, 40)
                dialog.show(getFragmentActivity().supportFragmentManager, "NUMBER_DIALOG_TAG")
                dialog.setOnIntegerValueListener(object : OnIntListener {
                    override fun onIntEvent(output: Int) {
                        val questionCountPrefKey = getFragmentContext().getString(R.string.QUESTION_COUNT)
                        setSharedPrefInt(questionCountPrefKey, output, getFragmentContext())
                        // A -1 output resets both counts. The question count is stored as -1, and
                        // the error count is also set to -1 and relabelled "2 ошибки", so neither
                        // keeps a value tied to the old question count.
                        val questionCountStringValue = if (output == -1) {
                            val errorCountPrefKey = getFragmentContext().getString(R.string.ERROR_COUNT)
                            setSharedPrefInt(errorCountPrefKey, -1, getFragmentContext())
                            errorSettingsView.text = "2 ошибки"
                            val message = "Количество вопросов сброшено"
                            Toast.makeText(getFragmentContext(), message, Toast.LENGTH_SHORT).show()
                            "20 вопросов"
                        } else {
                            val errorCountPrefKey = getFragmentContext().getString(R.string.ERROR_COUNT)
                            val errorCount = getSharedPrefInt(errorCountPrefKey, getFragmentContext())
                            // the allowed error count must stay below the question count, otherwise reset it
                            if(output <= errorCount){
                                val errorCountPrefKey = getFragmentContext().getString(R.string.ERROR_COUNT)
                                setSharedPrefInt(errorCountPrefKey, -1, getFragmentContext())
                                errorSettingsView.text = "2 ошибки"
                            }
                            // This toast shows in both branches of the check above, whether or not
                            // the error count was reset.
                            val message = "Количество вопросов установлено"
                            Toast.makeText(getFragmentContext(), message, Toast.LENGTH_SHORT).show()
                            output.toString()+" "+getQuestionTextByNumber(output)
                        }
                        questionSettingsView.text = questionCountStringValue
                    }
                })
            }

        // Three display cases: a negative stored value shows "2 ошибки", zero shows "Без ошибок",
        // and a positive value shows the number with its word form, so 3 becomes "3" plus the
        // result of getErrorTextByNumber(3).
        val errorCountPrefKey = getString(R.string.ERROR_COUNT)
        val errorCountValue = getSharedPrefInt(errorCountPrefKey, getFragmentContext())
        val errorCountViewValue = if(errorCountValue<0) "2 ошибки"
        else if(errorCountValue == 0) "Без ошибок"
        else "$errorCountValue"+" "+getErrorTextByNumber(errorCountValue)
        errorSettingsView.text = errorCountViewValue
        // Both counts are re-read on every click, so a question count changed on this screen is
        // already reflected in the limit passed to the dialog.
        errorPanelLayout.setOnClickListener {
            val errorCountPrefKey = getFragmentContext().getString(R.string.ERROR_COUNT)
            val errorCountValue = getSharedPrefInt(errorCountPrefKey, getFragmentContext())

            val questionCountPrefKey = getFragmentContext().getString(R.string.QUESTION_COUNT)
            // Used only to derive the limit for the dialog: a stored 30 gives 29, while -1 or 0
            // falls back to 19, which matches the 20-question default shown above.
            var questionCountValue = getSharedPrefInt(questionCountPrefKey, getFragmentContext())

            // the maximum error count is one less than the question count (20 questions by default)
            val dialog = NumberChooseDialog.newDialog(NumberType.ERROR, if (errorCountValue <= 0) 2 else errorCountValue, if (questionCountValue > 0) questionCountValue-1 else 19)
            dialog.show(getFragmentActivity().supportFragmentManager, "NUMBER_DIALOG_TAG")
            dialog.setOnIntegerValueListener(object : OnIntListener {
                override fun onIntEvent(output: Int) {
                    val errorCountPrefKey = getFragmentContext().getString(R.string.ERROR_COUNT)
                    setSharedPrefInt(errorCountPrefKey, output, getFragmentContext())
                    // Zero is stored as 0 and shown as "Без ошибок". The save happens before the
                    // label is built, so the stored value and the label always agree.
                    val errorCountStringValue = if (output == 0) {
                        "Без ошибок"
                    } else {
                        output.toString()+" "+getErrorTextByNumber(output)
                    }
                    errorSettingsView.text = errorCountStringValue
                    val message = "Количество ошибок установлено"
                    Toast.makeText(getFragmentContext(), message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        // A stored -1 is shown as "10 вопросов". Any other value is shown as the number followed
        // by its word form from getQuestionTextByNumber.
        val ticketCountPrefKey = getFragmentContext().getString(R.string.TICKET_SIZE_PREF)
        val ticketCountValue = getSharedPrefInt(ticketCountPrefKey, getFragmentContext())
        val ticketCountViewValue = if(ticketCountValue == -1) "10 вопросов" else "$ticketCountValue ${getQuestionTextByNumber(ticketCountValue)}"
        // changing the ticket size resets the ticket statistics and the saved ticket test state
        fun getTicketCountListener (out: Int){
            // The order is: save the new size, clear all ticket statistics, clear the saved TICKET
            // test state, and only then update the label. Running these together means no
            // statistics or saved state remain from the previous ticket size.
            val ticketSizePref = getFragmentContext().getString(R.string.TICKET_SIZE_PREF)
            setSharedPrefInt(ticketSizePref, out, getFragmentContext())
            deleteAllTicketStatistic(getFragmentContext())
            saveTestStateNull(TestType.TICKET, getFragmentContext())
            val viewValue = "$out ${getQuestionTextByNumber(out)}"
            ticketSettingsView.text = viewValue
        }
        // The initial label is set only after the local helper is declared, but it uses the value
        // read above and does not call the helper.
        ticketSettingsView.text = ticketCountViewValue
        ticketSizeLayout.setOnClickListener {
                // Labels match the sizes passed to getTicketCountListener by index: 0 gives 5, 1
                // gives 10, 2 gives 15, 3 gives 20 and 4 gives 40.
                val sizeList = arrayOf<CharSequence>("5", "10", "15", "20", "40")
                val builder = AlertDialog.Builder(getFragmentContext(), R.style.AppCompatAlertDialogStyle)
                val title = "Количество вопросов (статистика будет сброшена)"
                builder.setTitle(title)
                // Each choice clears statistics, even when the user picks the size that is already
                // stored.
                builder.setItems(sizeList) { _, which ->
                    when (which) {
                        0 -> {
                            getTicketCountListener(5)
                        }

                        1 -> {
                            getTicketCountListener(10)

                        }

                        2 -> {
                            getTicketCountListener(15)
                        }

                        3 -> {
                            getTicketCountListener(20)
                        }

                        4 -> {
                            getTicketCountListener(40)
                        }
                    }
                }
                // Shares the dialog field with the percent and error-set lists; whichever of the
                // three was opened last is the one onDestroy dismisses.
                dialog = builder.create()
                dialog?.show()
            }
        // All listeners are attached by this point; they keep references to the local views, which
        // stay valid while this view is alive.
        return root
    }

    /**
     * Dismisses only the list dialog held in the field. The NumberChooseDialog instances are
     * locals shown through the fragment manager, so this call does not touch them.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * Clears the cached context, so any later getFragmentContext call falls through to the
     * activity or to settingsActivityReference.
     */
    override fun onDetach() {
        super.onDetach()
        privateContext = null
    }
}
