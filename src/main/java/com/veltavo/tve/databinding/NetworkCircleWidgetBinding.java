/*
 * Binds an image and a title view inside a ConstraintLayout root for the network_circle_widget
 * layout. inflate builds the layout and passes it to bind, which looks up imageHolder and then
 * titleHolder and throws with the first ID it cannot find; getRoot returns the cast root.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class NetworkCircleWidgetBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView imageHolder;
    public final AppCompatTextView titleHolder;

    public NetworkCircleWidgetBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView) {
        this.root = constraintLayout;
        this.imageHolder = appCompatImageView;
        this.titleHolder = appCompatTextView;
    }

    public static NetworkCircleWidgetBinding bind(View rootView) {
        // The throw reports whichever ID i last held: a missing imageHolder is named as
        // imageHolder, and titleHolder is named only when the image was found.
        int i = R.id.imageHolder;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatImageView != null) {
            i = R.id.titleHolder;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                return new NetworkCircleWidgetBinding((ConstraintLayout) rootView, appCompatImageView, appCompatTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static NetworkCircleWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view by hand still lets the inflater use parent to build
        // the root's layout params; when attachToParent is true, parent must not be null or
        // addView fails.
        View inflate = inflater.inflate(R.layout.network_circle_widget, parent, false);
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
