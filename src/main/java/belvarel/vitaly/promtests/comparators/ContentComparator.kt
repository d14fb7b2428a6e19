/*
 * Orders content entries for a list: the FIX_HEAD entry first, then isFix entries, then the
 * REGULAR_HEAD entry, then isActual entries, then the OLD_HEAD entry, then everything else. Within
 * a group, lower num comes first. Each when branch is tested only after every earlier branch has
 * failed, so the order of the branches sets the grouping.
 */
package belvarel.vitaly.promtests.comparators

import java.util.Comparator

import belvarel.vitaly.promtests.classes.ContentClass
import belvarel.vitaly.promtests.enums.ContentEnum

class ContentComparator : Comparator<ContentClass> {

    override fun compare(left: ContentClass, right: ContentClass): Int {
        when {
            left.contentType == ContentEnum.FIX_HEAD -> return -1
            right.contentType == ContentEnum.FIX_HEAD -> return 1
            // Example: two isFix entries with num 3 and 5 give -1 here, so the entry with num 3
            // sorts first.
            left.isFix and right.isFix and (left.num < right.num) -> return -1
            left.isFix and right.isFix and (right.num < left.num) -> return 1
            left.isFix -> return -1
            right.isFix -> return 1
            left.contentType == ContentEnum.REGULAR_HEAD -> return -1
            right.contentType == ContentEnum.REGULAR_HEAD -> return 1
            left.isActual and right.isActual and (left.num < right.num) -> return -1
            left.isActual and right.isActual and (right.num < left.num) -> return 1
            left.isActual -> return -1
            right.isActual -> return 1
            left.contentType == ContentEnum.OLD_HEAD -> return -1
            right.contentType == ContentEnum.OLD_HEAD -> return 1
            else -> return if (right.num < left.num) 1 else if (left.num < right.num) -1 else 0
        }
    }
}
