package app.ui.binding.config

import app.update.datasource.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteDataSourceFactory : (Scope, DefinitionParameters) -> RemoteDataSource {
    override fun invoke(scope: Scope, params: DefinitionParameters): RemoteDataSource {
        return RemoteDataSource()
    }
}
