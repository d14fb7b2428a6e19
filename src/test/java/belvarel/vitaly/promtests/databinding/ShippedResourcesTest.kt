/*
 * Checks what ships with the app rather than any one screen. The first test lists the binding
 * classes from their source file names and inflates each one by reflection under the app theme, so
 * a layout and its binding that drift apart fail here. The second test reads the databases copied
 * from assets on first open.
 */
package belvarel.vitaly.promtests.databinding

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import belvarel.vitaly.promtests.R
import belvarel.vitaly.promtests.enums.ContentEnum
import belvarel.vitaly.promtests.services.getContents
import belvarel.vitaly.promtests.services.getDataSQLitePragma
import belvarel.vitaly.promtests.services.getDatabaseActual
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The resources and data that ship with the app: every layout through its binding, the databases from assets. */
@RunWith(RobolectricTestRunner::class)
class ShippedResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme))
        // The path is relative to the test run's working directory, and each file name without
        // ".java" is a class name.
        val bindings = File("src/main/java/belvarel/vitaly/promtests/databinding").list()!!.map { it.removeSuffix(".java") }
        // Adding or removing a layout changes this count.
        assertEquals(59, bindings.size)
        for (name in bindings) {
            val type = Class.forName("belvarel.vitaly.promtests.databinding.$name")
            // inflate(inflater) runs bind(), which throws when a view it looks up is missing.
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            assertNotNull(name, type.getMethod("getRoot").invoke(binding))
        }
    }

    @Test
    fun firstOpenCopiesTheShippedDatabases() {
        assertEquals("Учебный пример от 01.03.2025", getDatabaseActual(context))
        assertEquals(58, getDataSQLitePragma(context))
        // Of the contents for 0, only the ITEM entries are compared, in list order.
        assertEquals(listOf("ПБ.1", "ПБ.2"), context.getContents(0).filter { it.contentType == ContentEnum.ITEM }.map { it.shortName })
    }
}
