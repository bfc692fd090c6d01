/*
 * Binds an existing MainActivityToolbar to typed fields for its logo button, affiliate logo image,
 * affiliate logo text and cast button. Only bind is offered, so the toolbar must already be
 * inflated before a binding can be made. bind looks up the four children in a fixed order and
 * throws naming the first one missing.
 */
package com.veltavo.tve.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.views.CastMediaRouteButton;
import com.veltavo.tve.presentation.views.MainActivityToolbar;

public final class MainToolbarBinding implements ViewBinding {

    public final AppCompatImageView affiliateLogo;

    public final AppCompatTextView affiliateLogoText;

    public final CastMediaRouteButton castButton;

    public final AppCompatImageButton logo;

    public final MainActivityToolbar rootView;

    public MainToolbarBinding(@NonNull MainActivityToolbar rootView, @NonNull AppCompatImageView affiliateLogo, @NonNull AppCompatTextView affiliateLogoText, @NonNull CastMediaRouteButton castButton, @NonNull AppCompatImageButton logo) {
        this.rootView = rootView;
        this.affiliateLogo = affiliateLogo;
        this.affiliateLogoText = affiliateLogoText;
        this.castButton = castButton;
        this.logo = logo;
    }

    @NonNull
    @Override
    public MainActivityToolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static MainToolbarBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup in the order affiliateLogo, affiliateLogoText,
        // castButton, logo, so the exception reports the first view not found.
        int id = R.id.affiliateLogo;
        AppCompatImageView affiliateLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (affiliateLogo != null) {
            id = R.id.affiliateLogoText;
            AppCompatTextView affiliateLogoText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (affiliateLogoText != null) {
                id = R.id.castButton;
                CastMediaRouteButton castButton = (CastMediaRouteButton) ViewBindings.findChildViewById(rootView, id);
                if (castButton != null) {
                    id = R.id.logo;
                    AppCompatImageButton logo = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (logo != null) {
                        // The root is cast to MainActivityToolbar only after all four children are
                        // found, so a wrong root type fails here with ClassCastException.
                        return new MainToolbarBinding((MainActivityToolbar) rootView, affiliateLogo, affiliateLogoText, castButton, logo);
                    }
                }
            }
        }
        // For example, if the first three views are found but logo is missing, id equals R.id.logo
        // and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
