/*
 * Selector that returns a category's num, for use as a sort key.
 */
package belvarel.vitaly.promtests.services

import belvarel.vitaly.promtests.classes.CategoryClass

/**
 * Селектор. Возвращает порядковый номер
 * */
internal object CategoryNumSelector : (CategoryClass) -> Comparable<*> {
    override fun invoke(category: CategoryClass) = category.num
}
