package belvarel.vitaly.promtests.listeners

/**
 * Обработка событий БДВ
 * */
interface OnEmptyMapListener {
    /**
     * Receives an Int and a String together in one call.
     */
    fun onClick(value: Int, stringValue: String)
}
