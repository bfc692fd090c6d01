/*
 * Turns page-edge events and retries into pagination requests for a template, using the edge
 * LiveData, lifecycle owner and request listener taken from the template's arguments. When the
 * edge LiveData emits UiEvent.Idle, or a refresh event fires, the controller sends a ScrollRequest
 * for that template to the listener. paginate sends an explicit request instead, but only when the
 * renderer's metadata is enabled. Both observe and restartObserving remove the owner's earlier
 * observers before attaching new ones, so repeated calls do not stack observers. retry emits a
 * refresh event when someone observes refreshes, and otherwise runs the stored callback.
 */
package com.veltavo.tve.pagination

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.presentation.models.UiEvent
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.luna.utils.SingleLiveEvent

class PaginationController(arguments: BaseTemplate.Arguments) {
    private val pageEdges: LiveData<UiEvent?> = arguments.pageEdgeReachedObservable
    private val owner: LifecycleOwner = arguments.lifecycleOwner
    private val paginator: PaginationRequest = arguments.paginationRequestListener
    private val refreshEvents = SingleLiveEvent<Unit>()

    /**
     * The default is a no-op, so a retry with no refresh observer and no callback set does
     * nothing.
     */
    private var retryCallback: () -> Unit = {}

    fun setRetryCallback(callback: () -> Unit) {
        retryCallback = callback
    }

    fun paginate(
        componentRenderer: ComponentRenderer,
        request: PaginationRequest.RequestType
    ) {
        // When metadata is disabled, the request is dropped without any signal.
        if (componentRenderer.metadata.isEnabled()) {
            dispatchPageRequest(lunaComponent = componentRenderer.parentComponent, request = request)
        }
    }

    fun createEdgeObserver(template: BaseTemplate): Observer<UiEvent?> {
        // Only Idle edges trigger a request; null and every other UiEvent are ignored.
        return Observer<UiEvent?> { edge ->
            if (edge is UiEvent.Idle) {
                dispatchPageRequest(template, PaginationRequest.RequestType.ScrollRequest)
            }
        }
    }

    fun observe(componentRenderer: ComponentRenderer) {
        // This removes every edge observer tied to the owner, including ones from earlier calls.
        // When pagination is disabled, no edge observer is left. Refresh observers are not touched
        // here.
        pageEdges.removeObservers(owner)
        if (componentRenderer.metadata.isEnabled()) {
            val baseTemplate: BaseTemplate = componentRenderer.parentComponent
            pageEdges.observe(owner, createEdgeObserver(baseTemplate))
        }
    }

    fun dispatchPageRequest(lunaComponent: BaseTemplate, request: PaginationRequest.RequestType) {
        paginator.onPaginationRequest(lunaComponent, request)
    }

    /**
     * With an active refresh observer a refresh event is emitted; the retry callback
     * runs only when nobody observes refreshes.
     */
    fun retry() {
        // In LiveData, an observer counts as active only while its owner is at least STARTED.
        // Otherwise the retry callback runs instead.
        if (refreshEvents.hasActiveObservers()) {
            refreshEvents.value = Unit
        } else {
            retryCallback.invoke()
        }
    }

    fun observeWithRefresh(template: BaseTemplate) {
        // Nothing is cleared first, so each direct call adds another pair of observers;
        // restartObserving clears both LiveData objects before calling this.
        pageEdges.observe(owner, createEdgeObserver(template))
        refreshEvents.observe(owner, object : Observer<Unit> {
            override fun onChanged(t: Unit) {
                dispatchPageRequest(template, PaginationRequest.RequestType.ScrollRequest)
            }
        })
    }

    fun restartObserving(lunaComponent: BaseTemplate) {
        pageEdges.removeObservers(owner)
        refreshEvents.removeObservers(owner)
        if (lunaComponent.pagination.isEnabled()) {
            observeWithRefresh(lunaComponent)
        }
    }
}
