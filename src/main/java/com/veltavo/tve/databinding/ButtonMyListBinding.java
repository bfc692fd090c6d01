/*
 * Gives typed access to a ConstraintLayout-rooted button made of an icon and a label. inflate
 * builds the layout from its resource and hands it to bind. bind finds listIcon and then listLabel
 * by id and throws a NullPointerException naming the first one it cannot find. Otherwise it casts
 * the root and stores it together with both children.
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

public final class ButtonMyListBinding implements ViewBinding {

    public final AppCompatImageView listIcon;

    public final AppCompatTextView listLabel;

    public final ConstraintLayout rootView;

    public ButtonMyListBinding(ConstraintLayout rootView, AppCompatImageView listIcon, AppCompatTextView listLabel) {
        this.rootView = rootView;
        this.listIcon = listIcon;
        this.listLabel = listLabel;
    }

    public static ButtonMyListBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.listIcon;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.listLabel;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (appCompatTextView != null) {
                // The root cast comes only after both lookups succeed, so a wrong root type
                // surfaces as a ClassCastException only when both children are present.
                return new ButtonMyListBinding((ConstraintLayout) view, appCompatImageView, appCompatTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ButtonMyListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup may be null while attachToParent is false; with true it must be non-null
        // because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.button_my_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
