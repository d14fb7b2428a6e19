/*
 * Keeps a NotesActivity and passes each no-argument event to its updateAdapter.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.listeners.OnEmptyListener

//Обновить адаптер
class NotesActivityCreateListener(private val activity: NotesActivity) : OnEmptyListener {
    override fun onEmptyEvent() {
        activity.updateAdapter()
    }
}
