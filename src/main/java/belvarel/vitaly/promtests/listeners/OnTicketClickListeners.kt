package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.TicketClass

/**
 * Обработка событий на объектах типа Билет
 * */
interface OnTicketClickListeners {
    /**
     * Receives the TicketClass item the user clicked on.
     */
    fun onClick(ticketClass: TicketClass)
}
