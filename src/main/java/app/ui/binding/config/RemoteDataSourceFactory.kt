/*
 * Constructs a GSRemoteDataSource with no dependencies, ignoring both the scope and the parameters
 * that Koin passes in.
 */
package app.ui.binding.config

import app.update.datasource.GSRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteDataSourceFactory : (Scope, DefinitionParameters) -> GSRemoteDataSource {
    override fun invoke(scope: Scope, params: DefinitionParameters): GSRemoteDataSource {
        return GSRemoteDataSource()
    }
}
