/*
 * Creates a MainViewModelGS, passing in one dependency that Koin resolves from the scope by the
 * constructor's type. The parameters are ignored.
 */
package app.ui.binding.config

import com.jp.wifi.lightspeed.viewmodel.MainViewModelGS
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelFactory : (Scope, DefinitionParameters) -> MainViewModelGS {
    override fun invoke(scope: Scope, params: DefinitionParameters): MainViewModelGS {
        return MainViewModelGS(scope.get())
    }
}
