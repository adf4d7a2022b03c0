/*
 * Builds two Koin modules through the binding initializers and collects both in appModules.
 */
package app.ui.binding.config

import org.koin.dsl.module

val viewModelModule = module {
    ViewModelBindingsInitializer.invoke(this)
}

val repositoryModule = module {
    BindingsInitializer.invoke(this)
}

val appModules = listOf(
    viewModelModule,
    repositoryModule
)
