package app.ui.binding.config

import app.update.UpdateRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateRepositoryFactory : (Scope, DefinitionParameters) -> UpdateRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdateRepository {
        return UpdateRepository(scope.get())
    }
}
