/*
 * Keeps a NotesActivity and calls its updateAdapter each time its no-argument event fires.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.listeners.OnEmptyListener

class NotesActivityNoteUpdateListener(private val activity: NotesActivity) : OnEmptyListener {
    override fun onEmptyEvent() {
        activity.updateAdapter()
    }
}
