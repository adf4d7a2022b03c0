package app.ui.binding.config

import app.update.FeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackRepositoryFactory : (Scope, DefinitionParameters) -> FeedbackRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): FeedbackRepository {
        return FeedbackRepository(scope.get())
    }
}
