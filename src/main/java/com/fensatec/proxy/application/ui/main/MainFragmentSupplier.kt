/*
 * Function object that returns the same Fragment it was built with.
 */
package com.fensatec.proxy.application.ui.main

import androidx.fragment.app.Fragment

class MainFragmentSupplier(private val fragment : Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
