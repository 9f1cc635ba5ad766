package com.ralvero.bluedio.commanai.sports.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the sports fragments. It no longer clears the private mChildFragmentManager by
 * reflection in onDetach: androidx.fragment replaces a surviving child manager itself and reads
 * that field right after onDetach, so the cleared field crashed every fragment change.
 */
open class BaseFragment: Fragment()
