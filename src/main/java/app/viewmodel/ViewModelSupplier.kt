/*
 * Contract for getting a view model instance of a requested class.
 */
package app.viewmodel

import kotlin.reflect.KClass

interface ViewModelSupplier {
    fun <T : ViewModelBase> getViewModel(type: KClass<T>): T
}
