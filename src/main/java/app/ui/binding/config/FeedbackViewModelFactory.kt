/*
 * Creates a FeedbackViewModelGS for Koin's viewModel definition. Its one dependency is looked up
 * by type in the scope, and the definition parameters go unused.
 */
package app.ui.binding.config

import com.jp.wifi.lightspeed.viewmodel.FeedbackViewModelGS
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelFactory : (Scope, DefinitionParameters) -> FeedbackViewModelGS {
    override fun invoke(scope: Scope, params: DefinitionParameters): FeedbackViewModelGS {
        return FeedbackViewModelGS(scope.get())
    }
}
