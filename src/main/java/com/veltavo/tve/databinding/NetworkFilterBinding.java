/*
 * Binds a divider line, a network logo and a network name under a RelativeLayout root for the
 * component_network_filter layout. inflate creates the view tree and hands it to bind, which
 * checks line, networkLogo and networkName in that order. bind throws an exception naming the
 * first view that is absent and casts the root only after all three are found.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class NetworkFilterBinding implements ViewBinding {
    public final RelativeLayout root;
    /**
     * Kept as a plain View, so its lookup needs no cast and accepts any view type under that ID.
     */
    public final View line;
    public final AppCompatImageView networkLogo;
    public final AppCompatTextView networkName;

    public NetworkFilterBinding(RelativeLayout relativeLayout, View view, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView) {
        this.root = relativeLayout;
        this.line = view;
        this.networkLogo = appCompatImageView;
        this.networkName = appCompatTextView;
    }

    public static NetworkFilterBinding bind(View rootView) {
        int id = R.id.line;
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view != null) {
            id = R.id.networkLogo;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView != null) {
                id = R.id.networkName;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (appCompatTextView != null) {
                    return new NetworkFilterBinding((RelativeLayout) rootView, view, appCompatImageView, appCompatTextView);
                }
            }
        }
        // Only the first missing ID is reported; if networkLogo and networkName are both absent,
        // the message names networkLogo, because the lookups stop there.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static NetworkFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent receives the root through addView after inflation,
        // so a null parent then throws.
        View inflate = inflater.inflate(R.layout.component_network_filter, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }
}
