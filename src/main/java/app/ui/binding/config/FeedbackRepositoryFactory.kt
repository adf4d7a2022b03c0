/*
 * Builds a GSFeedbackRepository for Koin. Its one constructor argument is resolved from the scope
 * by type, and the definition parameters are ignored.
 */
package app.ui.binding.config

import app.update.GSFeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackRepositoryFactory : (Scope, DefinitionParameters) -> GSFeedbackRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): GSFeedbackRepository {
        return GSFeedbackRepository(scope.get())
    }
}
