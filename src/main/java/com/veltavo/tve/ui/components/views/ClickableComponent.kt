/*
 * Base view for components whose click publishes a value: a single lazily built listener posts the
 * result of getModelOnClick into a LiveData stream, and the stream's first access is what attaches
 * that listener.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.MutableLiveData
import kotlin.jvm.JvmOverloads

abstract class ClickableComponent<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseComponentView<T>(context, attrs, defStyleAttr) {

    /**
     * postValue hands the value to the main thread asynchronously, so if two clicks arrive before
     * dispatch, observers see only the later value.
     */
    private val onClick: View.OnClickListener by lazy {
        View.OnClickListener {
            clickEventStream.postValue(getModelOnClick())
        }
    }

    /**
     * By default each click posts a fresh placeholder object, and subclasses override this to send
     * their own model.
     */
    open fun getModelOnClick(): Any = Any()

    // The click listener is only registered once the event stream is first requested
    private val clickEventStream by lazy {
        setOnClickListener(onClick)
        MutableLiveData<Any>()
    }
}
