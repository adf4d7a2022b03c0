/*
 * Registers both view-model factories through Koin's viewModel DSL, which ties their instances to
 * the Android ViewModel lifecycle rather than to singletons.
 */
package app.ui.binding.config

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object ViewModelBindingsInitializer: (Module) -> Unit {
    override fun invoke(builder: Module) {
        builder.apply {
            viewModel(
                definition = FeedbackViewModelFactory
            )
            viewModel(
                definition = MainViewModelFactory
            )
        }
    }
}
