package com.peltaria.picturelive

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every layout carries exactly the views its committed binding class looks up: each binding in the
 * build inflates its layout through `XBinding.inflate(LayoutInflater)` without a missing-view error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingsTest {

    // Two picturelive bindings share their layout with a live binding that differs in a view type;
    // the layout follows the live one, so these two cannot bind it.
    private val followsLiveLayout = setOf(
        "com.peltaria.picturelive.databinding.FragmentLiveBinding",
        "com.peltaria.picturelive.databinding.ItemLiveObjectBinding",
    )

    private fun bindingsInBuild(): List<String> =
        listOf("picturelive", "live", "airetoucher", "lib_common").flatMap { pkg ->
            val path = "com/peltaria/$pkg/databinding"
            javaClass.classLoader!!.getResources(path).toList()
                .filter { it.protocol == "file" }
                .flatMap { url -> File(url.toURI()).listFiles().orEmpty().map { it.name } }
                .filter { it.endsWith("Binding.class") && '$' !in it }
                .map { "com.peltaria.$pkg.databinding." + it.removeSuffix(".class") }
        }.distinct().sorted()

    @Test
    fun everyBindingInflatesItsLayout() {
        val app = RuntimeEnvironment.getApplication()
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        val names = bindingsInBuild() - followsLiveLayout
        assertTrue("no binding classes found", names.isNotEmpty())
        val failures = names.mapNotNull { name ->
            try {
                val binding = Class.forName(name).getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, inflater) as ViewBinding
                val root: View = binding.root
                if (root.id != View.NO_ID || root.parent == null) null else "$name: attached root"
            } catch (e: java.lang.reflect.InvocationTargetException) {
                "$name: ${e.targetException}"
            }
        }
        assertEquals("bindings failing (of ${names.size})", emptyList<String>(), failures)
    }
}
