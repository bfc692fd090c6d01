/*
 * Binds the component_tabbed_content_detail layout, a LinearLayout with an items RecyclerView, a
 * labels RecyclerView and an included load-more layout exposed as its own binding. bind checks the
 * two lists in order, then finds the load-more root and binds it through
 * LayoutButtonLoadMoreBinding.bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class TabbedContentDetailBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RecyclerView itemsRecyclerView;
    public final RecyclerView labelsRecyclerView;
    /**
     * Nested binding wrapping the view found under R.id.loadMoreLayout; the views inside that
     * layout are reached through this object.
     */
    public final LayoutButtonLoadMoreBinding loadMoreLayout;

    public TabbedContentDetailBinding(LinearLayout view, RecyclerView view2, RecyclerView view3, LayoutButtonLoadMoreBinding layoutButtonLoadMoreBinding) {
        super();
        this.rootView = view;
        this.itemsRecyclerView = view2;
        this.labelsRecyclerView = view3;
        this.loadMoreLayout = layoutButtonLoadMoreBinding;
    }

    public static TabbedContentDetailBinding bind(View view) {
        int i = R.id.itemsRecyclerView;
        // The item list is checked before the label list, so when both are absent the message
        // names itemsRecyclerView.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.itemsRecyclerView);
        if (recyclerView != null) {
            i = R.id.labelsRecyclerView;
            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.labelsRecyclerView);
            if (recyclerView2 != null) {
                // A null load-more root is reported under loadMoreLayout; once that root is found,
                // any exception from LayoutButtonLoadMoreBinding.bind propagates from that call
                // instead.
                i = R.id.loadMoreLayout;
                View loadMoreLayout = ViewBindings.findChildViewById(view, R.id.loadMoreLayout);
                if (loadMoreLayout != null) {
                    LayoutButtonLoadMoreBinding layoutButtonLoadMoreBinding = LayoutButtonLoadMoreBinding.bind(loadMoreLayout);
                    return new TabbedContentDetailBinding((LinearLayout) view, recyclerView, recyclerView2, layoutButtonLoadMoreBinding);
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static TabbedContentDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params even when attachToParent is false, and it must be non-null
        // when attachToParent is true.
        View inflate = inflater.inflate(R.layout.component_tabbed_content_detail, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return TabbedContentDetailBinding.bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
