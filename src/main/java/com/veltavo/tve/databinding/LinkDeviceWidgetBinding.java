/*
 * Binds the link_device_widget layout, a LinearLayout root holding one required text view,
 * adDeviceId. inflate builds the layout and hands it to bind, which returns the binding or throws
 * naming adDeviceId when it is absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class LinkDeviceWidgetBinding implements ViewBinding {
    public final AppCompatTextView adDeviceId;
    public final LinearLayout rootView;

    public LinkDeviceWidgetBinding(LinearLayout linearLayout, AppCompatTextView appCompatTextView) {
        this.rootView = linearLayout;
        this.adDeviceId = appCompatTextView;
    }

    @NonNull
    public static LinkDeviceWidgetBinding bind(@NonNull View view) {
        // Only one child is required, so no id variable is kept; the exception below always names
        // adDeviceId.
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.adDeviceId);
        if (appCompatTextView != null) {
            // The cast happens after the lookup, so a root that is not a LinearLayout fails here
            // with ClassCastException.
            return new LinkDeviceWidgetBinding((LinearLayout) view, appCompatTextView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.adDeviceId)));
    }

    @NonNull
    public static LinkDeviceWidgetBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false lets viewGroup provide layout params; attachment
        // happens below only when z is true, and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.link_device_widget, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
