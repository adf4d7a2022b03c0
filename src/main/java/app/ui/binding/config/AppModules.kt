package app.ui.binding.config

import org.koin.dsl.module

val primaryBinding = module {
    ViewModelBindingsInitializer.invoke(this)
}

val secondaryBinding = module {
    BindingsInitializer.invoke(this)
}

val bindings = listOf(
    primaryBinding,
    secondaryBinding
)
