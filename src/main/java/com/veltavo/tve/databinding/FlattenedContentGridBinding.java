/*
 * Holds typed references to the views of the component_flattened_content_grid layout and creates
 * them in one of two ways: inflate builds the layout and hands it to bind, while bind takes an
 * already-inflated root and looks up each required child by id. bind either returns a binding
 * whose fields are all non-null or throws, naming the first id it could not find. The root view is
 * stored twice, as rootView and contentLayout, so both fields refer to the same ConstraintLayout.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.contentgrid.RailLoadingShimmer;

public final class FlattenedContentGridBinding implements ViewBinding {
    public final ConstraintLayout contentLayout;
    public final RecyclerView itemsRecyclerView;
    public final FrameLayout noItemsContainer;
    public final ConstraintLayout rootView;
    public final AppCompatTextView sectionTitle;
    public final RailLoadingShimmer shimmer;

    /**
     * The first argument becomes rootView and the second contentLayout, so the parameter order
     * does not follow the field order.
     */
    public FlattenedContentGridBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, RecyclerView recyclerView, FrameLayout frameLayout, AppCompatTextView appCompatTextView, RailLoadingShimmer railLoadingShimmer) {
        this.rootView = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.itemsRecyclerView = recyclerView;
        this.noItemsContainer = frameLayout;
        this.sectionTitle = appCompatTextView;
        this.shimmer = railLoadingShimmer;
    }

    @NonNull
    public static FlattenedContentGridBinding bind(@NonNull View view) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException instead of the missing-view message.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // i always holds the id about to be looked up, so a null result leaves that id for the
        // exception; for example, with noItemsContainer absent, i is R.id.noItemsContainer when
        // the throw is reached.
        int i = R.id.itemsRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.itemsRecyclerView);
        if (recyclerView != null) {
            i = R.id.noItemsContainer;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.noItemsContainer);
            if (frameLayout != null) {
                i = R.id.sectionTitle;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.sectionTitle);
                if (appCompatTextView != null) {
                    i = R.id.shimmer;
                    RailLoadingShimmer railLoadingShimmer = (RailLoadingShimmer) ViewBindings.findChildViewById(view, R.id.shimmer);
                    if (railLoadingShimmer != null) {
                        // The same root is passed for both rootView and contentLayout.
                        return new FlattenedContentGridBinding(constraintLayout, constraintLayout, recyclerView, frameLayout, appCompatTextView, railLoadingShimmer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static FlattenedContentGridBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing the parent with attachToRoot false lets it supply layout params without
        // attaching the view; the view is added below only when z is true, and then viewGroup must
        // be non-null.
        View inflate = layoutInflater.inflate(R.layout.component_flattened_content_grid, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
