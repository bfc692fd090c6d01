/*
 * Wires domain-layer use cases and helpers into a Koin module so other layers receive them by
 * type. Almost every entry is a single, built once on first request and then shared, while
 * ContentUseCase2 is a factory. Each get() is resolved by the matching constructor parameter's
 * type, so the modules providing those dependencies must be loaded alongside this one.
 */
package com.veltavo.tve.domain.di

import com.veltavo.tve.domain.publisher.BrazeUserIdPublisher
import com.veltavo.tve.domain.publisher.DefaultUserIdPublisher
import com.veltavo.tve.domain.publisher.MultiUserIdObserver
import com.veltavo.tve.domain.publisher.UserIdObserver
import com.veltavo.tve.domain.usecases.AddFavoriteUseCase
import com.veltavo.tve.domain.usecases.AuthStateHolder
import com.veltavo.tve.domain.usecases.BranchioEnabledUseCase
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentEventTracker
import com.veltavo.tve.domain.usecases.ContentLinksUseCase
import com.veltavo.tve.domain.usecases.ContentUseCase
import com.veltavo.tve.domain.usecases.ContentUseCase2
import com.veltavo.tve.domain.usecases.ContinueWatchingRemovalUseCase
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.domain.usecases.EclUseCase
import com.veltavo.tve.domain.usecases.GetAsyncCollectionsUseCase
import com.veltavo.tve.domain.usecases.GetLunaUserUseCase
import com.veltavo.tve.domain.usecases.GetSearchTargetLinksUseCase
import com.veltavo.tve.domain.usecases.HandleAuthStatusUseCase
import com.veltavo.tve.domain.usecases.ItemUpdateUseCase
import com.veltavo.tve.domain.usecases.ObserveAuthStatusUseCase
import com.veltavo.tve.domain.usecases.ObserveFavoritesUseCase
import com.veltavo.tve.domain.usecases.ObserveSonicUserIdChanged
import com.veltavo.tve.domain.usecases.OnboardingChannelsUseCase
import com.veltavo.tve.domain.usecases.PipConfigUseCase
import com.veltavo.tve.domain.usecases.RefreshContentUseCase
import com.veltavo.tve.domain.usecases.RemoveFavoriteUseCase
import com.veltavo.tve.domain.usecases.SetFavoriteStateUseCase
import com.veltavo.tve.domain.usecases.TemplateNavigationUseCase
import com.veltavo.tve.domain.usecases.UserIdentifierUseCase
import com.veltavo.tve.domain.usecases.UserTokenChangeUseCase
import com.veltavo.tve.domain.usecases.VideoCollectionUseCase
import com.veltavo.tve.ecl.EclInteractor
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.reducers.Reducer

import kotlinx.coroutines.Dispatchers

import org.koin.dsl.module

/**
 * A get() whose type has no definition in any loaded module fails only when the dependent instance
 * is first resolved, not when this module is declared.
 */
val domainModule = module {
    single { ContentLinksUseCase(get()) }
    single { ContentUseCase(get()) }
    // The four get() calls fill the constructor's parameters in order, each resolved by that
    // parameter's declared type.
    single { OnboardingChannelsUseCase(get(), get(), get(), get()) }
    single { AddFavoriteUseCase(get()) }
    single { ObserveFavoritesUseCase(get()) }
    single { SetFavoriteStateUseCase(get()) }
    single { RemoveFavoriteUseCase(get()) }
    single { TemplateNavigationUseCase(get()) }
    single { UserTokenChangeUseCase(get()) }
    single { CurrentProfileUseCase(get()) }
    single { GetLunaUserUseCase(get()) }
    single { ItemUpdateUseCase(get()) }
    single { GetSearchTargetLinksUseCase(get()) }
    single { ObserveAuthStatusUseCase(get()) }
    single { HandleAuthStatusUseCase(get(), get()) }
    single { ConfigStore(get()) }
    single { VideoCollectionUseCase(get()) }
    single { EclInteractor(get(), get(), get(), get()) }
    // Takes no constructor arguments, so this singleton depends on nothing else in the graph.
    single { EclUseCase() }
    single { GetAsyncCollectionsUseCase(get()) }
    single { ObserveSonicUserIdChanged(get(), get()) }
    single { BranchioEnabledUseCase(get(), get()) }
    single { AuthStateHolder() }
    single { PipConfigUseCase(get()) }
    single { ContinueWatchingRemovalUseCase(get()) }
    single { RefreshContentUseCase(get()) }
    single { ContentEventTracker(get()) }
    // As a factory, every injection gets a fresh instance, so no state is shared between the
    // classes that receive it.
    factory { ContentUseCase2(get()) }
    // Bound only under UserIdObserver, so callers must request the interface. The list holds a
    // directly built DefaultUserIdPublisher and a BrazeUserIdPublisher whose one dependency comes
    // from the graph, and both live as long as the singleton.
    single<UserIdObserver> { MultiUserIdObserver(listOf(DefaultUserIdPublisher(), BrazeUserIdPublisher(get()))) }
    single { UserIdentifierUseCase(get()) }
    // Declared with an explicit Reducer type; the tool-tip state store is built once, when the singleton is first
    // created, and not on each injection.
    single<Reducer> { Reducer(Dispatchers.Default) }
    // Although this class sits in a presentation package, it is registered here as a shared
    // singleton with one resolved dependency.
    single { BadgingUseCase(get()) }
}
