package com.veltavo.tve.ui.components.factories

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelStoreOwner
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import org.mockito.Mockito.mock

/** A template's arguments in tests: a new parent frame on [context], mocks for every listener not given. */
fun testTemplateArguments(
    context: Context,
    lifecycleOwner: LifecycleOwner = mock(LifecycleOwner::class.java),
    itemClickListener: ComponentRenderer.ItemSelectionListener = mock(ComponentRenderer.ItemSelectionListener::class.java),
    paginationRequestListener: PaginationRequest = mock(PaginationRequest::class.java)
) = BaseTemplate.Arguments(
    FrameLayout(context), context, lifecycleOwner, itemClickListener, mock(), mock(),
    MutableLiveData(), MutableLiveData(), paginationRequestListener, null, mock(), mock(), null,
    mock(ViewModelStoreOwner::class.java)
)
