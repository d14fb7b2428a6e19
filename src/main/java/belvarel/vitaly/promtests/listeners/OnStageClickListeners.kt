package belvarel.vitaly.promtests.listeners

import belvarel.vitaly.promtests.classes.StageClass

/**
 * Обработка событий на объектах типа Этап плана
 * */
interface OnStageClickListeners {
    /**
     * Receives the StageClass item the user clicked on.
     */
    fun onClick(stageClass: StageClass)
}
