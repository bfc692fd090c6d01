/*
 * Binds the single RecyclerView of the component_playlist layout under a FrameLayout root. inflate
 * creates the layout and calls bind, which looks up videosRecyclerView and throws an exception
 * naming it when it is absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class PlaylistBinding implements ViewBinding {
    public final FrameLayout root;
    public final RecyclerView videosRecyclerView;

    public PlaylistBinding(FrameLayout frameLayout, RecyclerView recyclerView) {
        this.root = frameLayout;
        this.videosRecyclerView = recyclerView;
    }

    public static PlaylistBinding bind(View rootView) {
        // With only one required child there is no running ID variable, so the same constant is
        // read again for the error message.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.videosRecyclerView);
        if (recyclerView != null) {
            return new PlaylistBinding((FrameLayout) rootView, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.videosRecyclerView)));
    }

    public static PlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.component_playlist, parent, false);
        // When attachToParent is false, the view is returned unattached, and the caller must add
        // getRoot to a parent.
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }
}
