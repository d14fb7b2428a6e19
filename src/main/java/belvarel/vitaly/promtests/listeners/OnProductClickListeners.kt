package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.ProductClass

/**
 * Обработка событий на объектах типа Продукт
 * */
interface OnProductClickListeners {
    /**
     * Receives the ProductClass item the user clicked on.
     */
    fun onClick(productClass: ProductClass)
}
