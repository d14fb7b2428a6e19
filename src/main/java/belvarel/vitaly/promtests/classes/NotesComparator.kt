/*
 * Orders notes by a chain of checks where the first decisive rule wins: EMPTY notes go last,
 * global HEAD notes first, then other global notes, with globals sorted newest dateAdd first.
 * Remaining ties are settled by num ascending, then among non-head notes with equal num by newest
 * dateAdd, and finally a head beats a non-head with the same num. Notes matching no rule compare
 * as 0.
 */
package belvarel.vitaly.promtests.classes

import java.util.Comparator

import belvarel.vitaly.promtests.enums.NoteTypeEnum

class NotesComparator : Comparator<NoteClass> {
    override fun compare(lt: NoteClass, rt: NoteClass): Int {
        // Both EMPTY falls through, so empty notes are still ordered among themselves by the later
        // rules.
        if (lt.type == NoteTypeEnum.EMPTY && rt.type != NoteTypeEnum.EMPTY) {
            return 1
        }
        if (rt.type == NoteTypeEnum.EMPTY && lt.type != NoteTypeEnum.EMPTY) {
            return -1
        }
        if (lt.isGlobal && lt.type == NoteTypeEnum.HEAD && !(rt.isGlobal && rt.type == NoteTypeEnum.HEAD)) {
            return -1
        }
        if (rt.isGlobal && rt.type == NoteTypeEnum.HEAD && !(lt.isGlobal && lt.type == NoteTypeEnum.HEAD)) {
            return 1
        }
        if (lt.isGlobal && !rt.isGlobal) {
            return -1
        }
        if (!lt.isGlobal && rt.isGlobal) {
            return 1
        }
        // A later date on the left returns -1, so newer globals come first; equal or missing dates
        // fall through to the num rules.
        if (lt.isGlobal && rt.isGlobal && lt.dateAdd != null && rt.dateAdd != null) {
            if (lt.dateAdd!!.compareTo(rt.dateAdd!!) > 0) {
                return -1
            }
        }
        if (lt.isGlobal && rt.isGlobal && lt.dateAdd != null && rt.dateAdd != null) {
            if (rt.dateAdd!!.compareTo(lt.dateAdd!!) > 0) {
                return 1
            }
        }
        //пытаемся определиться - заголовки главнее
        if (lt.type == NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD) {
            if (lt.num < rt.num) {
                return -1
            }
        }
        // A head is compared to a non-head by num alone: a head with num 3 against a question with
        // num 2 returns 1, so the question goes first.
        if (lt.type == NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD) {
            if (lt.num > rt.num) {
                return 1
            }
        }
        if (rt.type == NoteTypeEnum.HEAD && lt.type != NoteTypeEnum.HEAD) {
            if (rt.num < lt.num) {
                return 1
            }
        }
        if (rt.type == NoteTypeEnum.HEAD && lt.type != NoteTypeEnum.HEAD) {
            if (rt.num > lt.num) {
                return -1
            }
        }
        if (lt.type == NoteTypeEnum.HEAD && rt.type == NoteTypeEnum.HEAD) {
            if (lt.num < rt.num) {
                return -1
            }
        }
        if (lt.type == NoteTypeEnum.HEAD && rt.type == NoteTypeEnum.HEAD) {
            if (lt.num > rt.num) {
                return 1
            }
        }
        //если оба не заголовки
        if (lt.type != NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD) {
            if (lt.num < rt.num) {
                return -1
            }
        }
        //если оба не заголовки
        if (lt.type != NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD) {
            if (lt.num > rt.num) {
                return 1
            }
        }
        //если оба не заголовки и равны
        if (lt.type != NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD && lt.num == rt.num && lt.dateAdd != null && rt.dateAdd != null) {
            // As with globals, a later dateAdd sorts earlier.
            if (lt.dateAdd!!.compareTo(rt.dateAdd!!) > 0) {
                return -1
            }
        }
        //если оба не заголовки и равны
        if (lt.type != NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD && lt.num == rt.num && lt.dateAdd != null && rt.dateAdd != null) {
            if (lt.dateAdd!!.compareTo(rt.dateAdd!!) < 0) {
                return 1
            }
        }
        //если один заголовок то он всегда больше
        if (lt.type == NoteTypeEnum.HEAD && rt.type != NoteTypeEnum.HEAD) {
            // Reached only when num is equal, e.g. a head and a question both with num 2: the head
            // goes first.
            return -1
        }
        //если один заголовок то он всегда больше
        return if (rt.type == NoteTypeEnum.HEAD && lt.type != NoteTypeEnum.HEAD) {
            1
        } else {
            0
        }
    }
}
