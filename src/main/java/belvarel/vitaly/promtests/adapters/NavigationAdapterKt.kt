package belvarel.vitaly.promtests.adapters

import belvarel.vitaly.promtests.classes.NavigationClass
import belvarel.vitaly.promtests.enums.NavigationEnum

/**
 * Builds the side panel list in display order. Heads and dividers use number 0, so they get no
 * icon, and negative numbers give text-only entries.
 */
fun getNavigationItems(): MutableList<NavigationClass> {
    //Блок инициализации Боковой панели
    val navigationList = ArrayList<NavigationClass>()
    // This one instance is added twice, once as each divider, so both dividers share the same
    // object.
    val lineItem = NavigationClass(0, "", NavigationEnum.LINE)
    val classical = NavigationClass(0, "Основное", NavigationEnum.HEAD)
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
