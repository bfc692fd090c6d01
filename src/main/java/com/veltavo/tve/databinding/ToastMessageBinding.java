/*
 * Binds a toast layout with a FrameLayout root and one required message text view. Both inflate
 * entry points end in bind, which fails with a NullPointerException naming the message ID if that
 * view is absent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ToastMessageBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppCompatTextView message;

    public ToastMessageBinding(FrameLayout root, AppCompatTextView message) {
        this.root = root;
        this.message = message;
    }


    public static ToastMessageBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams, and the view stays
        // detached until the caller adds it.
        return inflateWithParent(inflater, null, false);
    }


    public static ToastMessageBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.toast_message, parent, false);
        // A null parent is allowed only when attachToParent is false; otherwise addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ToastMessageBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.message;
            AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // Reached only when message was found; the root cast throws ClassCastException for a
            // root that is not a FrameLayout.
            return new ToastMessageBinding((FrameLayout) rootView, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
