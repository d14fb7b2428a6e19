/*
 * Builds the side-panel list: getNavigationItems produces the entries in display order, and
 * NavigationAdapter turns each entry into a row through NavigationHolder. Each entry's kind
 * decides the row's layout: LINE rows show only the divider, HEAD rows show a light-font caption,
 * and other rows show text plus an icon unless their number is negative. For REGULAR rows the
 * number also picks the icon, and only the number -4 reveals the ads label. Only rows that are
 * neither HEAD nor LINE get a tap handler that passes their entry to the listener.
 */
package belvarel.vitaly.promtests.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.classes.NavigationClass
import belvarel.vitaly.promtests.enums.NavigationEnum
import belvarel.vitaly.promtests.listeners.OnNavigationClickListeners

class NavigationAdapter(
    private val navigationClasses: List<NavigationClass>,
    private val context: Context,
    private val clickListener: OnNavigationClickListeners
) :
    RecyclerView.Adapter<NavigationHolder>() {
    override fun getItemCount(): Int = navigationClasses.size

    /**
     * Every branch below sets the visibility of text, icon and divider together, and the ads label
     * is set on every bind, so a recycled holder keeps no part of a previous row's layout.
     */
    override fun onBindViewHolder(holder: NavigationHolder, position: Int) {
        val navigationClass = navigationClasses[position]

        // Header and divider rows get no tap handler bound here.
        if (navigationClass.navigationEnum != NavigationEnum.HEAD && navigationClass.navigationEnum != NavigationEnum.LINE)
            holder.bind(navigationClass, clickListener)

        // Text is set even for LINE rows, where the next branch hides it.
        holder.itemText.text = navigationClass.name

        if (navigationClass.navigationEnum == NavigationEnum.LINE) {
            holder.itemText.visibility = View.GONE
            holder.itemImage.visibility = View.GONE
            holder.line.visibility = View.VISIBLE
        } else if (navigationClass.navigationEnum == NavigationEnum.HEAD) {
            holder.itemText.visibility = View.VISIBLE
            holder.itemImage.visibility = View.GONE
            holder.line.visibility = View.GONE
            // Headers use the light font; the other text branches set the regular font again, so a
            // holder last used for a header loses the light font.
            holder.itemText.typeface = ResourcesCompat.getFont(context, R.font.roboto_light)
        } else {
            // Negative numbers mark text-only entries, such as settings with -1, so the icon view
            // is hidden.
            if (navigationClass.number < 0) {
                holder.itemText.visibility = View.VISIBLE
                holder.itemImage.visibility = View.GONE
                holder.line.visibility = View.GONE
                holder.itemText.typeface = ResourcesCompat.getFont(context, R.font.roboto)
            } else {
                // Zero and positive numbers show the icon view.
                holder.itemText.visibility = View.VISIBLE
                holder.itemImage.visibility = View.VISIBLE
                holder.line.visibility = View.GONE
                holder.itemText.typeface = ResourcesCompat.getFont(context, R.font.roboto)
            }
        }

        // Numbers 1 to 10 each pick one icon. Zero and negative numbers set no drawable here.
        if (navigationClass.navigationEnum == NavigationEnum.REGULAR && navigationClass.number != 0)
            when (navigationClass.number) {
                1 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_exam_navigation
                    )
                )
                2 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_list_navigation
                    )
                )
                3 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_ticket
                    )
                )
                4 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_runner_navigation
                    )
                )
                5 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_search
                    )
                )
                6 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_star_navigation
                    )
                )
                7 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_error_navigation
                    )
                )
                8 -> holder.itemImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.svg_note_navigation
                    )
                )
                9 -> holder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_educate))
                10 -> holder.itemImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.svg_list))
            }

        // Only -4 shows the ads label; every other number hides it, including 0 on headers and
        // dividers.
        if (navigationClass.number == -4)
            holder.adsItem.visibility = View.VISIBLE
        else
            holder.adsItem.visibility = View.GONE


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationHolder {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.navigation_item, parent, false)
        return NavigationHolder(view)
    }


}

/**
 * Returns a new list on each call, in display order: a header, six entries numbered 1, 2, 3, 4, 9
 * and 10, a divider, a second header, entries 5 to 8, a divider, then settings, 15 entries in all.
 */
fun getNavigationItems(): MutableList<NavigationClass> {
    //Блок инициализации Боковой панели
    val navigationList = ArrayList<NavigationClass>()
    // This one divider object is added at two positions in the list.
    val lineItem = NavigationClass(0, "", NavigationEnum.LINE)
    val classical = NavigationClass(0, "Основное", NavigationEnum.HEAD)
    // Entries built with only a number and a name take the default kind of NavigationClass.
    val examItem = NavigationClass(1, "ЭКЗАМЕН")
    val allQuestions = NavigationClass(2, "ВОПРОСЫ")
    val tickets = NavigationClass(3, "БИЛЕТЫ")
    val marathon = NavigationClass(4, "МАРАФОН")
    val educate = NavigationClass(9, "ОБУЧЕНИЕ")
    val themes = NavigationClass(10, "ТЕМЫ")
    val extra = NavigationClass(0, "Дополнительно", NavigationEnum.HEAD)
    val find = NavigationClass(5, "ПОИСК")
    val favorites = NavigationClass(6, "ИЗБРАННОЕ")
    val errorItem = NavigationClass(7, "МОИ ОШИБКИ")
    val notesItem = NavigationClass(8, "МОИ ЗАМЕТКИ")
    val settings = NavigationClass(-1, "Настройки")
    val rateApplication = NavigationClass(-2, "Оценить приложение")
    val versionNoAds = NavigationClass(-4, "Версия без рекламы")
    //Добавляем основной блок
    navigationList.add(classical)
    navigationList.add(examItem)
    navigationList.add(allQuestions)
    navigationList.add(tickets)
    navigationList.add(marathon)
    navigationList.add(educate)
    navigationList.add(themes)
    navigationList.add(lineItem)
    navigationList.add(extra)
    navigationList.add(find)
    navigationList.add(favorites)
    navigationList.add(errorItem)
    navigationList.add(notesItem)
    navigationList.add(lineItem)
    navigationList.add(settings)
    return navigationList
}
