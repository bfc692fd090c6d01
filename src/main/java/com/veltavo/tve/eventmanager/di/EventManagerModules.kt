/*
 * Declares the event manager's Koin dependency graph, binding trackers, triggers, mappers and data
 * stores for injection, then registers that graph at runtime through a second module. Each `get()`
 * is resolved by Koin from the constructor parameter's type when an instance is created, so the
 * order of declarations inside the module does not matter.
 */
package com.veltavo.tve.eventmanager.di

import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.eventmanager.ClickEventHelper
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.analytictrackers.BrowseEventInteractionManager
import com.veltavo.tve.eventmanager.analytictrackers.CollectionEventTracker
import com.veltavo.tve.eventmanager.analytictrackers.NavigationEventTracker
import com.veltavo.tve.eventmanager.analytictrackers.PipStateTracker
import com.veltavo.tve.eventmanager.analytictrackers.RouteEventTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateListener2
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.CollectionItemClickTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentImpressionTriggers
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ModelEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerEventTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerEventTriggers
import com.veltavo.tve.eventmanager.componenteventtriggers.TabbedFilterEventTrigger
import com.veltavo.tve.eventmanager.data.EventDataStore
import com.veltavo.tve.eventmanager.mapper.ClickEventMapper
import com.veltavo.tve.eventmanager.screeneventtriggers.BackNavigationTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ContentItemClickTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ErrorCallback2
import com.veltavo.tve.eventmanager.screeneventtriggers.HeaderEventTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventListener
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTriggerImpl
import com.veltavo.tve.eventmanager.screeneventtriggers.WelcomeScreenTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetEventTracker
import com.veltavo.tve.eventmanager.trackers.braze.BrazeAttributeTracker
import com.veltavo.tve.eventmanager.trackers.braze.BrazeEventTracker
import com.veltavo.tve.eventtracker.di.loadedModules
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * Entries declared with `single` are created once and shared by every consumer. Entries declared
 * with `factory` produce a new instance on each lookup, so any state they hold is per consumer.
 */
val eventManagerModule = module {
    // Shared as a singleton, so every component that requests it sees the same registry instance.
    single { TrackerRegistry() }
    single { BrazeAttributeTracker(get()) }
    single { BrazeEventTracker(get()) }
    factory { WelcomeScreenTracker(get()) }
    factory { ContentItemClickTracker(get(), get()) }
    factory { NavigationEventTracker(get(), get(), get(), get()) }
    factory { CollectionEventTracker(get(), get()) }
    factory { RouteEventTracker(get()) }
    factory { BrowseEventInteractionManager(get()) }
    factory { PipStateTracker(get()) }
    // Declared `single` so that data written by one consumer is visible to every other consumer of
    // the store.
    single { EventDataStore() }
    factory { ClickEventHelper() }
    // The entries with a type argument are registered under that interface type, so callers must
    // ask for `ComponentClickTrigger`, `ImpressionEventTrigger` and the other interfaces rather
    // than for the concrete classes.
    factory<ComponentClickTrigger> { CollectionItemClickTrigger(get(), get(), get(), get(), get()) }
    factory<ImpressionEventTrigger> { ComponentImpressionTriggers(get(), get(), get()) }
    factory { ClickEventMapper() }
    factory { BackNavigationTracker(get()) }
    factory { WidgetEventTracker(get(), get()) }
    factory { HeaderEventTracker(get()) }
    factory<ScreenEventListener> { ScreenEventTracker(get()) }
    factory<PlayerEventTrigger> { PlayerEventTriggers(get()) }
    factory { ApptentiveTracker() }
    // These two triggers are singletons, unlike the other triggers, so every holder of the
    // listener interface shares a single trigger instance.
    single<CastStateListener2> { CastStateTrigger(get(), get()) }
    single<ModelEventListener> { TabbedFilterEventTrigger(get(), get(), get(), get()) }
    factory<ErrorEventListener> { ErrorEventTrigger(get()) }
    factory<ErrorCallback2> { ScreenEventTriggerImpl(get()) }
}

/**
 * Koin runs the module's block as soon as the module is built, so the load below happens when
 * `startupModule` is first initialized, not when the module is later passed to Koin.
 */
val startupModule = module {
    loadedModules
    // `loadKoinModules` adds the modules to the global Koin context, so a Koin application must
    // already have been started at that point.
    loadKoinModules(listOf(eventManagerModule))
}
