/*
 * Calls NotesActivity.updateAdapter on each boolean event and ignores the value, so true and false
 * refresh the same way.
 */
package belvarel.vitaly.promtests.activities

import belvarel.vitaly.promtests.listeners.OnBooleanListeners

class NotesActivityQuestionNoteListener(private val activity: NotesActivity) : OnBooleanListeners {
    override fun onBooleanEvent(output: Boolean) {
        activity.updateAdapter()
    }
}
