/*
 * Attaches TemplateScrollController to a RecyclerView measured and laid out by hand, scrolls it,
 * and inspects the ScrollEvents published through its LiveData. The first event must carry offset
 * 0 and the last the summed offset with row positions.
 */
package com.veltavo.luna.mobile.templateengine

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateScrollControllerTest {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    @Test
    fun scrollingReportsTheSummedOffsetAndTheFirstVisibleRows() {
        val context = RuntimeEnvironment.getApplication()
        val recycler = RecyclerView(context).apply {
            // One span, vertical, and every row is 100×100 px, so positions follow directly from
            // pixel offsets.
            layoutManager = LunaPageRecyclerLayoutManager(1, RecyclerView.VERTICAL)
            adapter = object : RecyclerView.Adapter<Holder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    Holder(View(context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) })

                override fun onBindViewHolder(holder: Holder, position: Int) {}
                override fun getItemCount() = 50
            }
            // A 300 px high viewport holds three 100 px rows before any scroll.
            measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 100, 300)
        }
        val controller = TemplateScrollController()
        val events = mutableListOf<ScrollEvent>()
        /**
         * observeForever needs no lifecycle owner; events are appended in the order they arrive.
         */
        controller.getScrollEvents().observeForever { events += it }

        controller.attach(recycler)
        /**
         * 250 px moves rows 0 and 1 fully off the top and leaves row 2 partly showing at the top,
         * so 2 appears in the final event.
         */
        recycler.scrollBy(0, 250)

        assertEquals(ScrollEvent(0), events.first())
        assertEquals(ScrollEvent(250, 2, 3), events.last())
    }
}
