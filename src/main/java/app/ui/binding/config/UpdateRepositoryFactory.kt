/*
 * Builds a GSMainRepository with one dependency that Koin resolves from the scope by type. The
 * definition parameters are unused.
 */
package app.ui.binding.config

import app.update.GSMainRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateRepositoryFactory : (Scope, DefinitionParameters) -> GSMainRepository {
    override fun invoke(scope: Scope, params: DefinitionParameters): GSMainRepository {
        return GSMainRepository(scope.get())
    }
}
