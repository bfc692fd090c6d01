/*
 * Wraps the activity_about layout so callers reach its root LinearLayout, error overlay frame,
 * links RecyclerView and toolbar through typed final fields instead of repeated lookups. Callers
 * either use an inflate overload, which inflates the layout and then calls bind, or pass an
 * already inflated root straight to bind. Both paths end in the constructor, so an instance built
 * by bind holds all four views non-null.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ActivityAboutBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout aboutErrorOverlayContainer;
    public final RecyclerView aboutLinksRecyclerView;
    public final Toolbar aboutModalToolbar;

    public ActivityAboutBinding(LinearLayout view, FrameLayout view2, RecyclerView view3, Toolbar view4) {
        super();
        this.rootView = view;
        this.aboutErrorOverlayContainer = view2;
        this.aboutLinksRecyclerView = view3;
        this.aboutModalToolbar = view4;
    }

    public static ActivityAboutBinding bind(View view) {
        // i always holds the ID of the lookup about to run, so if the chain stops early the
        // exception below names the first view that was missing rather than a later one.
        int i = R.id.aboutErrorOverlayContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.aboutErrorOverlayContainer);
        if (frameLayout != null) {
            i = R.id.aboutLinksRecyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.aboutLinksRecyclerView);
            if (recyclerView != null) {
                i = R.id.aboutModalToolbar;
                Toolbar aboutModalToolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.aboutModalToolbar);
                if (aboutModalToolbar != null) {
                    return new ActivityAboutBinding((LinearLayout) view, frameLayout, recyclerView, aboutModalToolbar);
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return ActivityAboutBinding.inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false lets the root take layout params from
        // parent without adding it; the optional add then happens once, below. When attachToParent
        // is true, parent must be non-null.
        View inflate = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return ActivityAboutBinding.bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
