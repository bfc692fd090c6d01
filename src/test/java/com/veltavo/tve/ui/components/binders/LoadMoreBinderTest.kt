/*
 * Checks that LoadMoreBinder shows the load-more button only while pages remain and that a click
 * asks for the next page. One article template is bound twice to the same LoadMoreView with
 * different pagination metadata. On the last page the button is GONE and a click reaches no
 * listener; on page 1 of 2 it is VISIBLE and a click sends an ImmediateRequest for that template
 * to the mocked PaginationRequest carried in the template arguments.
 */
package com.veltavo.tve.ui.components.binders

import android.app.Application
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import android.view.View
import com.veltavo.luna.data.models.Article
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.RichText
import com.veltavo.luna.templateengine.pagination.PaginationRequest
import com.veltavo.tve.pagination.PaginationController
import com.veltavo.tve.ui.components.factories.article.ArticleTemplateFactory
import com.veltavo.tve.ui.components.views.loadmore.LoadMoreView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.verifyNoInteractions
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadMoreBinderTest {

    @Test
    fun theLoadMoreButtonShowsWhilePagesRemainAndAsksForTheNextPage() {
        val context = RuntimeEnvironment.getApplication()
        val paginator = mock(PaginationRequest::class.java)
        // The mock goes into the arguments that PaginationController is built from, so a click
        // that requests a page reaches it.
        val arguments = testTemplateArguments(context, paginationRequestListener = paginator)
        val template = ArticleTemplateFactory().createTemplate("article-modal")
        val article = Article("ART-1", "Terms", null, "Terms", "terms", listOf(RichText("<p>Be kind.</p>")), null)
        template.setItems(
            listOf(
                CollectionItem(
                    "ART-1", null, null, null, "Terms", null, null, null, null, null, null, null, null,
                    article, meta = null, secondaryTitle = null, links = null
                )
            ),
            true
        )
        // single() fails the test if the factory creates anything other than exactly one renderer.
        val renderer = template.components.single()
        val view = LoadMoreView(context, infinitePagination = PaginationController(arguments))
        val binder = LoadMoreBinder(view)

        // currentPage equals totalPages, so no further page remains.
        template.pagination = ItemMetadata(currentPage = 2, totalPages = 2, itemsPerPage = 10, totalItems = 20)
        binder.bind(renderer)
        // Child 0 of the view is the load-more button.
        assertEquals(View.GONE, view.getChildAt(0).visibility)
        // performClick runs the click listener even on a GONE view, so this checks that the click
        // path itself makes no request, not just that the button is hidden.
        view.getChildAt(0).performClick()
        verifyNoInteractions(paginator)

        // Page 1 of 2 leaves one page to load, so the same binder must now show the button.
        template.pagination = ItemMetadata(currentPage = 1, totalPages = 2, itemsPerPage = 10, totalItems = 20)
        binder.bind(renderer)
        assertEquals(View.VISIBLE, view.getChildAt(0).visibility)
        view.getChildAt(0).performClick()
        // The request names this template and asks for an immediate load, not a scroll-triggered
        // one.
        verify(paginator).onPaginationRequest(template, PaginationRequest.RequestType.ImmediateRequest)
    }
}
