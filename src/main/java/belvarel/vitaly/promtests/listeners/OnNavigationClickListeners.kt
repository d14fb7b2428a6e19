package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.NavigationClass

/**
 * Обработка событий на объектах типа Навигация
 * */
interface OnNavigationClickListeners {
    /**
     * Receives the NavigationClass item the user clicked on.
     */
    fun onClick(navigationClass: NavigationClass)
}
