/*
 * Wires the event tracker's object graph for Koin: two data sources, then repositories, use-case
 * bindings and the EventTracker itself. Every entry is a singleton, so all consumers that resolve
 * a given type share one instance. Koin builds each instance lazily on its first request, so the
 * order of declarations here does not decide the order of construction.
 */
package com.veltavo.tve.eventtracker.common.di

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.common.datasource.BrowseInfoDataSource
import com.veltavo.tve.eventtracker.common.datasource.ImpressionInfoDataSource
import com.veltavo.tve.eventtracker.common.repository.browseinfo.BrowseInfoRepository
import com.veltavo.tve.eventtracker.common.repository.browseinfo.BrowseInfoRepositoryImpl
import com.veltavo.tve.eventtracker.common.repository.impressioninfo.ImpressionInfoRepository
import com.veltavo.tve.eventtracker.common.repository.impressioninfo.ImpressionInfoRepositoryImpl
import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepository
import com.veltavo.tve.eventtracker.common.repository.screeninfo.ScreenInfoRepositoryImpl
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.BrowseInfoEventUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.BrowseInfoSenderImpl
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.BrowseInfoUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.ClearBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.GetBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.SaveBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ClearImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.GetImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ImpressionInfoEventUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ImpressionInfoSenderImpl
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ImpressionInfoUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.SaveImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoSenderImpl
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.SetCurrentScreenUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenname.ScreenNameUseCaseImpl
import com.veltavo.tve.eventtracker.common.usecase.screenname.UpdateScreenNameUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenredirect.ScreenRedirectUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenredirect.ScreenRedirectUseCaseImpl
import org.koin.dsl.module

/**
 * This module must be loaded into Koin before any of these types are injected; otherwise each
 * lookup fails for lack of a definition.
 */
val appModule = module {
    // This is a no-argument singleton; its single instance goes to every definition whose
    // constructor asks for this type.
    single<BrowseInfoDataSource> {
        BrowseInfoDataSource()
    }

    single<ImpressionInfoDataSource> {
        ImpressionInfoDataSource()
    }

    // Each entry is registered only under the type in angle brackets, so a request for the
    // implementation class itself finds no definition.
    single<ScreenInfoRepository> {
        ScreenInfoRepositoryImpl()
    }

    // get() picks its definition from the constructor parameter's declared type. If no definition
    // or more than one matched, the failure would surface when this singleton is first built, not
    // when the module loads.
    single<BrowseInfoRepository> {
        BrowseInfoRepositoryImpl(get())
    }

    // Callers inject the bound interface, and the class constructed here is what they receive, so
    // changing it changes behavior for every consumer of that interface.
    single<SaveBrowseInfoUseCase> {
        BrowseInfoEventUseCaseImpl(get())
    }

    single<GetBrowseInfoUseCase> {
        BrowseInfoSenderImpl(get())
    }

    single<UpdateScreenNameUseCase> {
        ScreenNameUseCaseImpl(get())
    }

    single<SetCurrentScreenUseCase> {
        ScreenInfoSenderImpl(get())
    }

    single<ScreenInfoUseCase> {
        ScreenInfoUseCaseImpl(get())
    }

    single<ScreenRedirectUseCase> {
        ScreenRedirectUseCaseImpl(get())
    }

    single<ClearBrowseInfoUseCase> {
        BrowseInfoUseCaseImpl(get())
    }

    single<ImpressionInfoRepository> {
        ImpressionInfoRepositoryImpl(get())
    }

    single<SaveImpressionInfoUseCase> {
        ImpressionInfoUseCaseImpl(get())
    }

    single<GetImpressionInfoUseCase> {
        ImpressionInfoEventUseCaseImpl(get())
    }

    single<ClearImpressionInfoUseCase> {
        ImpressionInfoSenderImpl(get())
    }

    // The constructor takes no arguments, so nothing from this graph is passed to it at
    // construction. Like the other entries, one instance is created on first request and then
    // reused.
    single<EventTracker> {
        EventTracker()
    }
}
