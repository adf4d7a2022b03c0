/*
 * Registers the remote data source and both repositories as Koin singletons, so each is built once
 * and then shared.
 */
package app.ui.binding.config

import org.koin.core.module.Module

object BindingsInitializer: (Module) -> Unit {
    override fun invoke(builder: Module) {
        builder.apply {
            single(definition = RemoteDataSourceFactory)
            single(definition = FeedbackRepositoryFactory)
            single(definition = UpdateRepositoryFactory)
        }
    }
}
