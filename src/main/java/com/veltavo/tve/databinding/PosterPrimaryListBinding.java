/*
 * Binds a titled rail of poster items: a RecyclerView for the items, a section title, a loading
 * shimmer and a view-more button, all under a ConstraintLayout root from
 * component_poster_primary_list. inflate creates the view tree and hands it to bind, which finds
 * the four children in a fixed order and throws naming the first one absent. The fields and
 * lookups match RailBinding's, but each class inflates its own layout and the two types are
 * distinct.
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

public final class PosterPrimaryListBinding implements ViewBinding {
    public final RecyclerView itemsRecyclerView;
    public final ConstraintLayout root;
    public final AppCompatTextView sectionTitle;
    /**
     * The cast in bind succeeds only if the view under the shimmer ID in this layout is a
     * RailLoadingShimmer or a subclass of it.
     */
    public final RailLoadingShimmer shimmer;
    public final AppCompatButton viewMoreItems;

    public PosterPrimaryListBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, AppCompatTextView appCompatTextView, RailLoadingShimmer railLoadingShimmer, AppCompatButton appCompatButton) {
        this.root = constraintLayout;
        this.itemsRecyclerView = recyclerView;
        this.sectionTitle = appCompatTextView;
        this.shimmer = railLoadingShimmer;
        this.viewMoreItems = appCompatButton;
    }

    public static PosterPrimaryListBinding bind(View rootView) {
        // Checks run in the order itemsRecyclerView, sectionTitle, shimmer, viewMoreItems; if the
        // title is present but the shimmer is absent, i holds shimmer when the throw runs.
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
                        return new PosterPrimaryListBinding((ConstraintLayout) rootView, recyclerView, appCompatTextView, railLoadingShimmer, appCompatButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static PosterPrimaryListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params; attaching happens afterwards through
        // addView, and only when requested.
        View inflate = inflater.inflate(R.layout.component_poster_primary_list, parent, false);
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
