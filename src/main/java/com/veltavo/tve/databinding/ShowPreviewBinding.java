/*
 * Binds a preview layout with a ConstraintLayout root to its image, title and secondary title
 * views. inflate creates the tree and forwards it to bind, which requires all three children and
 * throws a NullPointerException naming the first one missing.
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

public final class ShowPreviewBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView image;
    public final AppCompatTextView secondaryTitle;
    public final AppCompatTextView title;

    public ShowPreviewBinding(ConstraintLayout root, AppCompatImageView image, AppCompatTextView secondaryTitle, AppCompatTextView title) {
        this.root = root;
        this.image = image;
        this.secondaryTitle = secondaryTitle;
        this.title = title;
    }


    public static ShowPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; with attachToParent true, a null parent makes
        // addView throw.
        View root = inflater.inflate(R.layout.show_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ShowPreviewBinding bind(View rootView) {
        int id;
        // Lookups run image, secondaryTitle, title; if two are missing, the message names
        // whichever comes first in that order.
        missingId:
        {
            id = R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.secondaryTitle;
            AppCompatTextView secondaryTitle = ViewBindings.findChildViewById(rootView, id);
            if (secondaryTitle == null) {
                break missingId;
            }

            // The title ID is read from a library R class, so the layout's title view must carry
            // that same ID value.
            id = com.comscore.R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast, not looked up; a root other than ConstraintLayout throws
            // ClassCastException.
            return new ShowPreviewBinding((ConstraintLayout) rootView, image, secondaryTitle,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
