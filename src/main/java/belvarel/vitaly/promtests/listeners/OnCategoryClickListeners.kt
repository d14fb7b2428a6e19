package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.CategoryClass

/**
 * Обработка событий на объектах типа Категория
 * */
interface OnCategoryClickListeners {
    /**
     * CategoryFilterDialog calls this with the picked category, then dismisses itself.
     */
    fun onClick(categoryClass: CategoryClass)
}
