/*
 * Binds a card holding an image, a secondary title, a template text and a title under a CardView
 * root inflated from the primary layout. inflate creates the view and calls bind, which looks up
 * the four children in order and throws naming the first one absent. The root is cast to CardView
 * only after all four are found.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class PrimaryCardBinding implements ViewBinding {
    public final AppCompatImageView image;
    public final CardView root;
    public final AppCompatTextView secondaryTitle;
    public final AppCompatTextView template;
    public final AppCompatTextView title;

    /**
     * The three AppCompatTextView parameters share a type, so their order alone maps them to
     * secondaryTitle, template and title; a swap still compiles and fills the wrong fields.
     */
    public PrimaryCardBinding(CardView cardView, AppCompatImageView appCompatImageView, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3) {
        this.root = cardView;
        this.image = appCompatImageView;
        this.secondaryTitle = appCompatTextView;
        this.template = appCompatTextView2;
        this.title = appCompatTextView3;
    }

    public static PrimaryCardBinding bind(View rootView) {
        int i = R.id.image;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (appCompatImageView != null) {
            i = R.id.secondaryTitle;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
            if (appCompatTextView != null) {
                i = R.id.template;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                if (appCompatTextView2 != null) {
                    // The title ID is read from another package's R class rather than this app's
                    // R, so the layout's title view must carry that same ID value for the lookup
                    // to succeed.
                    i = com.comscore.R.id.title;
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                    if (appCompatTextView3 != null) {
                        return new PrimaryCardBinding((CardView) rootView, appCompatImageView, appCompatTextView, appCompatTextView2, appCompatTextView3);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public static PrimaryCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root take parent's layout params
        // before the optional addView.
        View inflate = inflater.inflate(R.layout.primary, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public CardView getRoot() {
        return this.root;
    }
}
