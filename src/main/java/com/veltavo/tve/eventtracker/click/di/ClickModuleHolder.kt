/*
 * Koin module that wires click tracking: the interaction builder feeds the click payload use case,
 * and the click event handler uses that together with the browse, screen name, screen info and
 * impression info use cases.
 */
package com.veltavo.tve.eventtracker.click.di

import com.veltavo.tve.eventtracker.click.data.ClickPayloadBuilder
import com.veltavo.tve.eventtracker.click.data.InteractionClickPayloadBuilder
import com.veltavo.tve.eventtracker.click.handler.ClickEventHandler
import com.veltavo.tve.eventtracker.click.usecase.ClickPayloadUseCase
import com.veltavo.tve.eventtracker.click.usecase.ClickPayloadUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.ClearBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.SaveBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ClearImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenname.UpdateScreenNameUseCase
import org.koin.dsl.module

val clickModule = module {

    // A factory gives a new builder per lookup, but the single use case below resolves it only
    // once.
    factory<ClickPayloadBuilder> {
        InteractionClickPayloadBuilder()
    }

    single<ClickPayloadUseCase> {
        ClickPayloadUseCaseImpl(get())
    }

    // Each get() is resolved by the type of the constructor parameter in its position.
    single<ClickEventHandler> {
        ClickEventHandler(
            get<ClickPayloadUseCase>(),
            get(),
            get<SaveBrowseInfoUseCase>(),
            get<UpdateScreenNameUseCase>(),
            get<ScreenInfoUseCase>(),
            get<ClearBrowseInfoUseCase>(),
            get<ClearImpressionInfoUseCase>()
        )
    }
}
