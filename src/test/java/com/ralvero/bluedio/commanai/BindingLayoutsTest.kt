package com.ralvero.bluedio.commanai

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every committed view binding inflates its layout: each bound id is there, with its view type. */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar)
        val inflater = LayoutInflater.from(context)
        val dir = File(javaClass.getResource("/com/ralvero/bluedio/commanai/databinding")!!.toURI())
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }
        assertTrue(names.size > 50)
        for (name in names) {
            val cls = Class.forName("com.ralvero.bluedio.commanai.databinding." + name.removeSuffix(".class"))
            val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertNotNull(name, binding.root)
            for (field in cls.fields) assertNotNull("$name.${field.name}", field.get(binding))
        }
    }
}
