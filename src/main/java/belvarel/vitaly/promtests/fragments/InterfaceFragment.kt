/*
 * A settings screen that binds six switches and a font-size row to values kept through the
 * shared-preference helpers. When the view is created, each switch is set from its stored boolean
 * before its listener is attached; each listener then writes the new state back and shows a short
 * toast. The font row shows a stored level from 1 to 3 and opens a dialog whose choice writes the
 * level and updates the label. Every helper call gets its context from fragmentContext, which is
 * valid between onAttach and onDetach and falls back to other contexts outside that window.
 */
package belvarel.vitaly.promtests.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.services.settingsActivityReference
import belvarel.vitaly.promtests.services.getSharedPrefBoolean
import belvarel.vitaly.promtests.services.getSharedPrefBooleanInvertDefault
import belvarel.vitaly.promtests.services.getSharedPrefInt
import belvarel.vitaly.promtests.services.setSharedPrefBoolean
import belvarel.vitaly.promtests.services.setSharedPrefInt

class InterfaceFragment : Fragment() {

    /**
     * Holds only the most recently created font dialog, because each tap on the font row replaces
     * it, so onDestroy can dismiss only that one.
     */
    private var dialog: AlertDialog? = null
    private var privateContext: Context? = null
    private val fragmentContext: Context
        get() {
            // The getter uses the context from onAttach first. After onDetach clears it, the
            // getter falls back to the activity's application context and then to
            // settingsActivityReference, and the !! throws NullPointerException if that reference
            // is also null.
            return privateContext ?: activity?.applicationContext ?: settingsActivityReference!!.applicationContext
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so that the preference helpers and string lookups have a context while the fragment
        // is attached.
        privateContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_interface, container, false)
        val examStatisticSwitch: SwitchCompat = view.findViewById(R.id.examStatisticSwitch)
        val fontSettingsView: TextView = view.findViewById(R.id.fontSettingsView)
        val fontPanelLayout: LinearLayout = view.findViewById(R.id.fontPanelLayout)
        val animateSwitch: SwitchCompat = view.findViewById(R.id.animateSwitch)
        val colorSwitch: SwitchCompat = view.findViewById(R.id.colorSwitch)
        val timerSwitch: SwitchCompat = view.findViewById(R.id.timerSwitch)
        val fullScreenSwitch: SwitchCompat = view.findViewById(R.id.fullScreenSwitch)
        val exitSwitch: SwitchCompat = view.findViewById(R.id.exitSwitch)

        //** Отображение статистики экзамена
        val examStatisticPref: String = fragmentContext.getString(R.string.EXAM_STATISTIC_PREF)
        // The statistics and animation switches read through getSharedPrefBooleanInvertDefault,
        // while the other four use getSharedPrefBoolean. Setting isChecked before the listener is
        // registered keeps this first assignment from writing the value back or showing a toast.
        examStatisticSwitch.isChecked = getSharedPrefBooleanInvertDefault(examStatisticPref, fragmentContext)
        examStatisticSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val examStatisticPrefState: String = fragmentContext.getString(R.string.EXAM_STATISTIC_PREF)
            setSharedPrefBoolean(examStatisticPrefState, isChecked, fragmentContext)
            // requireActivity throws IllegalStateException if the fragment is not attached to an
            // activity when the switch is toggled.
            if (isChecked) Toast.makeText(requireActivity(), "Отображение статистики включено", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Отображение статистики отключено", Toast.LENGTH_SHORT).show()
        }

        //** Анимация в тестах
        val animateTestPref: String = fragmentContext.getString(R.string.ANIMATE_TEST_PREF)
        animateSwitch.isChecked = getSharedPrefBooleanInvertDefault(animateTestPref, fragmentContext)
        animateSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val animatePrefState: String = getString(R.string.ANIMATE_TEST_PREF)
            setSharedPrefBoolean(animatePrefState, isChecked, fragmentContext)
            if (isChecked) Toast.makeText(requireActivity(), "Анимация включена", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Анимация выключена", Toast.LENGTH_SHORT).show()
        }

        //** Яркие цвета
        val colorLightPref: String = fragmentContext.getString(R.string.COLOR_LIGHT_PREF)
        colorSwitch.isChecked = getSharedPrefBoolean(colorLightPref, fragmentContext)
        colorSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val colorLightPrefState: String = fragmentContext.getString(R.string.COLOR_LIGHT_PREF)
            setSharedPrefBoolean(colorLightPrefState, isChecked, fragmentContext)
            if (isChecked) Toast.makeText(requireActivity(), "Яркие цвета включены", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Яркие цвета выключены", Toast.LENGTH_SHORT).show()
        }

        //** Скрытие таймера
        val timerHidePref: String = fragmentContext.getString(R.string.TIMER_HIDE_PREF)
        // For this switch, checked means the timer is hidden, which is why the toast for isChecked
        // reports that time display is turned off.
        timerSwitch.isChecked = getSharedPrefBoolean(timerHidePref, fragmentContext)
        timerSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val timerPrefState: String = fragmentContext.getString(R.string.TIMER_HIDE_PREF)
            setSharedPrefBoolean(timerPrefState, isChecked, fragmentContext)
            if (isChecked) Toast.makeText(requireActivity(), "Отображение времени выключено", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Отображение времени включено", Toast.LENGTH_SHORT).show()
        }

        //** Полноэкранный режим
        val fullScreenPref: String = fragmentContext.getString(R.string.FULL_SCREEN_PREF)
        fullScreenSwitch.isChecked = getSharedPrefBoolean(fullScreenPref, fragmentContext)
        fullScreenSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val fullScreenPrefState: String = fragmentContext.getString(R.string.FULL_SCREEN_PREF)
            setSharedPrefBoolean(fullScreenPrefState, isChecked, fragmentContext)
            if (isChecked) Toast.makeText(requireActivity(), "Полноэкранный режим включен", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Полноэкранный режим выключен", Toast.LENGTH_SHORT).show()
        }

        //** Выход по двойному нажатию
        val exitPref: String = getString(R.string.EXIT_PREF)
        // The key is read with the fragment's own getString rather than fragmentContext, and this
        // needs the fragment to be attached.
        exitSwitch.isChecked = getSharedPrefBoolean(exitPref, fragmentContext)
        exitSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val prefExitState: String = getString(R.string.EXIT_PREF)
            setSharedPrefBoolean(prefExitState, isChecked, fragmentContext)
            if (isChecked) Toast.makeText(requireActivity(), "Выход по двойному нажатию включен", Toast.LENGTH_SHORT).show()
            else Toast.makeText(requireActivity(), "Выход по двойному нажатию выключен", Toast.LENGTH_SHORT).show()
        }

        //** Текущий размер шрифтов выбирается из значений настроек
        val fontPref: String = fragmentContext.getString(R.string.FONT_PREF)
        // The stored level maps 1 to small, 2 to medium and 3 to large. Any other value, such as 0
        // or 4, shows the medium label but leaves the stored preference unchanged.
        val fontSizeDigit: Int = getSharedPrefInt(fontPref, fragmentContext)
        when (fontSizeDigit) {
            1 -> fontSettingsView.text = fragmentContext.getString(R.string.small_font)
            2 -> fontSettingsView.text = fragmentContext.getString(R.string.medium_font)
            3 -> fontSettingsView.text = fragmentContext.getString(R.string.large_font)
            else -> fontSettingsView.text = fragmentContext.getString(R.string.medium_font)
        }

        //** Вызов диалога для выбора размеров шрифтов интерфейса (тестов)
        fontPanelLayout.setOnClickListener {
            // The order of the array sets which dialog index goes with which level. Index n is
            // stored as level n + 1, so these entries must stay in small, medium, large order.
            val fontSizes: Array<String> = arrayOf(
                    fragmentContext.getString(R.string.small_font),
                    fragmentContext.getString(R.string.medium_font),
                    fragmentContext.getString(R.string.large_font))
            // The dialog is built with fragmentContext and styled by AppCompatAlertDialogStyle.
            val builder = AlertDialog.Builder(fragmentContext, R.style.AppCompatAlertDialogStyle)
            builder.setTitle("Выберите размер")
                    .setItems(fontSizes) { _, itemId ->
                        when (itemId) {
                            // Example: tapping the first entry gives itemId 0, which stores level
                            // 1 and sets the small label. The label is updated right away, so the
                            // row shows the choice without rebuilding the view.
                            0 -> {
                                val fontPrefState: String = fragmentContext.getString(R.string.FONT_PREF)
                                setSharedPrefInt(fontPrefState, 1, fragmentContext)
                                fontSettingsView.text = fragmentContext.getString(R.string.small_font)
                            }
                            // Example: tapping the second entry gives itemId 1, which stores level
                            // 2 and sets the medium label.
                            1 -> {
                                val fontPrefState: String = fragmentContext.getString(R.string.FONT_PREF)
                                setSharedPrefInt(fontPrefState, 2, fragmentContext)
                                fontSettingsView.text = fragmentContext.getString(R.string.medium_font)
                            }
                            2 -> {
                                val fontPrefState: String = fragmentContext.getString(R.string.FONT_PREF)
                                setSharedPrefInt(fontPrefState, 3, fragmentContext)
                                fontSettingsView.text = fragmentContext.getString(R.string.large_font)
                            }
                        }
                    }
            // A new dialog is created on every tap, and the field keeps it so it can be dismissed
            // later.
            dialog = builder.create()
            dialog?.show()
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // This dismisses the stored dialog if one was ever opened, and the safe call skips it when
        // the row was never tapped.
        dialog?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the field means the fragment no longer holds the attached context, and
        // fragmentContext then falls back to its other sources.
        privateContext = null
    }

    companion object {
        /**
         * Returns a new instance with no arguments, because all the state the screen shows comes
         * from preferences.
         */
        fun newFragment() = InterfaceFragment()
    }
}
