/*
 * Each call invokes the producer, casts its result to ViewModelStoreOwner and returns that owner's
 * ViewModelStore.
 */
package com.fensatec.proxy.application.ui.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MainViewModelStoreSupplier(private val ownerProducer : () -> Any) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
