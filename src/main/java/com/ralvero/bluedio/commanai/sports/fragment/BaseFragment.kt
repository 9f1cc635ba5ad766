package com.ralvero.bluedio.commanai.sports.fragment

import androidx.fragment.app.Fragment

open class BaseFragment: Fragment() {
    override fun onDetach() {
        super.onDetach()
        try {
            // Private androidx field read by reflection; if it is absent or not writable, detach
            // throws RuntimeException instead of carrying on.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }
}
