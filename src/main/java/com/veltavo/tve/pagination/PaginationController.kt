package com.veltavo.tve.pagination

import androidx.lifecycle.LiveData
import androidx.lifecycle.l0
import androidx.lifecycle.z
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.utils.SingleLiveEvent

/**
 * Forwards page-edge and refresh events to the paginator, bound to the lifecycle owner from the
 * template arguments.
 */
class PaginationController(arguments: BaseTemplate.Arguments) {
    private val pageEdges: LiveData<UiEvent> = arguments.pageEdgeReachedObservable
    private val owner: z = arguments.lifecycleOwner
    private val paginator: PaginationRequest = arguments.paginationRequestListener
    private val refreshEvents = SingleLiveEvent<Unit>()

    /**
     * Defaults to a no-op, so retry does nothing visible until a callback is set.
     */
    private var retryCallback: () -> Unit = {}

    fun setRetryCallback(callback: () -> Unit) {
        retryCallback = callback
    }

    fun paginate(
        componentRenderer: ComponentRenderer,
        request: PaginationRequest.RequestType
    ) {
        // Requests are dropped entirely when the renderer's pagination is disabled.
        if (componentRenderer.metadata.isEnabled()) {
            dispatchPageRequest(lunaComponent = componentRenderer.parentComponent, request = request)
        }
    }

    /**
     * Only Idle edge events trigger a request; any other UiEvent is ignored.
     */
    fun createEdgeObserver(template: BaseTemplate): l0<UiEvent> {
        return l0<UiEvent> { edge ->
            if (edge is UiEvent.Idle) {
                dispatchPageRequest(template, PaginationRequest.RequestType.ScrollRequest)
            }
        }
    }

    fun observe(componentRenderer: ComponentRenderer) {
        // Removes every observer this owner has on the edge stream first, so repeated calls never
        // stack duplicate observers.
        pageEdges.o(owner)
        if (componentRenderer.metadata.isEnabled()) {
            val baseTemplate: BaseTemplate = componentRenderer.parentComponent
            pageEdges.i(owner, createEdgeObserver(baseTemplate))
        }
    }

    fun dispatchPageRequest(lunaComponent: BaseTemplate, request: PaginationRequest.RequestType) {
        paginator.request(lunaComponent, request)
    }

    /**
     * With an active refresh observer the pending refresh event is cleared; the retry callback
     * runs only when nobody observes refreshes.
     */
    fun retry() {
        if (refreshEvents.hasActiveObservers()) {
            refreshEvents.clear()
        } else {
            retryCallback.invoke()
        }
    }

    /**
     * Does not remove existing observers, so calling it twice without restartObserving registers
     * duplicates.
     */
    fun observeWithRefresh(template: BaseTemplate) {
        pageEdges.i(owner, createEdgeObserver(template))
        refreshEvents.i(owner, object : l0<Unit> {
            override fun d(t: Unit) {
                dispatchPageRequest(template, PaginationRequest.RequestType.ScrollRequest)
            }
        })
    }

    /**
     * Both streams are detached before re-observing, and they stay detached when pagination is
     * disabled.
     */
    fun restartObserving(lunaComponent: BaseTemplate) {
        pageEdges.o(owner)
        refreshEvents.o(owner)
        if (lunaComponent.pagination.isEnabled()) {
            observeWithRefresh(lunaComponent)
        }
    }
}
