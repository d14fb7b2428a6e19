/*
 * Selector that returns true for categories that are not fixed; since false sorts first, fixed
 * categories lead an ascending sort.
 */
package belvarel.vitaly.promtests.services

import belvarel.vitaly.promtests.classes.CategoryClass

/**
 * Селектор. Возвращает признак незакреплённой категории
 * */
internal object NotFixCategorySelector : (CategoryClass) -> Comparable<*> {
    override fun invoke(category: CategoryClass) = !category.isFixCategory
}
