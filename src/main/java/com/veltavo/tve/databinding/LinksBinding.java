/*
 * Binds the component_links layout, whose root is itself a RecyclerView with no children to look
 * up. rootView and recyclerView both hold that same view.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class LinksBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    public final RecyclerView rootView;

    public LinksBinding(RecyclerView recyclerView, RecyclerView recyclerView2) {
        this.rootView = recyclerView;
        this.recyclerView = recyclerView2;
    }

    @NonNull
    public static LinksBinding bind(@NonNull View view) {
        // The only check is for null; a view that is not a RecyclerView fails on the cast with
        // ClassCastException.
        if (view != null) {
            RecyclerView recyclerView = (RecyclerView) view;
            // One RecyclerView fills both fields.
            return new LinksBinding(recyclerView, recyclerView);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static LinksBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false; the view is added manually only when z is true, and viewGroup
        // must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.component_links, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
