/*
 * Binds a layout made of a single AppCompatButton and exposes it both as the root and as button.
 * bind does no child lookup: it rejects a null view with a NullPointerException whose message is
 * rootView, and otherwise casts the view itself.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class ButtonLoginLogoutWidgetBinding implements ViewBinding {

    public final AppCompatButton button;

    /**
     * Same instance as button; getRoot returns it.
     */
    public final AppCompatButton rootView;

    public ButtonLoginLogoutWidgetBinding(AppCompatButton rootView, AppCompatButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    public static ButtonLoginLogoutWidgetBinding bind(View view) {
        if (view != null) {
            AppCompatButton appCompatButton = (AppCompatButton) view;
            return new ButtonLoginLogoutWidgetBinding(appCompatButton, appCompatButton);
        }
        // Thrown only for a null argument; a non-null view that is not an AppCompatButton fails at
        // the cast instead.
        throw new NullPointerException("rootView");
    }

    public static ButtonLoginLogoutWidgetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.button_login_logout_widget, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public AppCompatButton getRoot() {
        return this.rootView;
    }
}
