/*
 * Binds a content rail under a ConstraintLayout root from component_rail: a RecyclerView of items,
 * a section title, a loading shimmer and a view-more button. inflate builds the layout and passes
 * it to bind, which finds each child by ID in a fixed order and throws naming the first one
 * absent. The root is cast only when all four children are present, and getRoot returns that same
 * root each time.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.contentgrid.RailLoadingShimmer;

public final class RailBinding implements ViewBinding {
    public final RecyclerView itemsRecyclerView;
    public final ConstraintLayout root;
    public final AppCompatTextView sectionTitle;
    public final RailLoadingShimmer shimmer;
    public final AppCompatButton viewMoreItems;

    /**
     * All parameter types differ, so the compiler catches any argument placed in the wrong
     * position.
     */
    public RailBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, AppCompatTextView appCompatTextView, RailLoadingShimmer railLoadingShimmer, AppCompatButton appCompatButton) {
        this.root = constraintLayout;
        this.itemsRecyclerView = recyclerView;
        this.sectionTitle = appCompatTextView;
        this.shimmer = railLoadingShimmer;
        this.viewMoreItems = appCompatButton;
    }

    /**
     * Lookups run in the order itemsRecyclerView, sectionTitle, shimmer, viewMoreItems; a layout
     * that lacks both sectionTitle and viewMoreItems is reported as missing sectionTitle only.
     */
    public static RailBinding bind(View rootView) {
        int i = R.id.itemsRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
        if (recyclerView != null) {
            i = R.id.sectionTitle;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                i = R.id.shimmer;
                RailLoadingShimmer railLoadingShimmer = (RailLoadingShimmer) ViewBindings.findChildViewById(rootView, i);
                if (railLoadingShimmer != null) {
                    i = R.id.viewMoreItems;
                    AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatButton != null) {
                        // A root that is not a ConstraintLayout throws ClassCastException here,
                        // after all children were found.
                        return new RailBinding((ConstraintLayout) rootView, recyclerView, appCompatTextView, railLoadingShimmer, appCompatButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static RailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing true for attachToParent requires a non-null parent, since the root is added
        // through addView after inflation.
        View inflate = inflater.inflate(R.layout.component_rail, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
