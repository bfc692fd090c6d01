/*
 * Binds a card layout whose root CardView holds an image, a FocusAwareFrameLayout stored in the
 * field progressBar, and a VideoProgressBar. bind is the only way in, so callers inflate the
 * layout themselves and pass its root, which has to be a CardView.
 */
package com.veltavo.tve.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.views.VideoProgressBar;
import com.veltavo.tve.ui.components.views.FocusAwareFrameLayout;

public final class ImageCardBinding implements ViewBinding {
    public final CardView rootView;
    public final CardView cardView;
    public final AppCompatImageView image;
    public final FocusAwareFrameLayout progressBar;
    public final VideoProgressBar videoProgressBar;

    public ImageCardBinding(CardView view, CardView view2, AppCompatImageView appCompatImageView, FocusAwareFrameLayout focusAwareFrameLayout, VideoProgressBar videoProgressBar) {
        super();
        this.rootView = view;
        this.cardView = view2;
        this.image = appCompatImageView;
        this.progressBar = focusAwareFrameLayout;
        this.videoProgressBar = videoProgressBar;
    }

    /**
     * Casts the root before any lookup, so a root that is not a CardView fails with
     * ClassCastException before a missing child could be reported.
     */
    public static ImageCardBinding bind(View view) {
        // The root card is also exposed as cardView
        CardView cardView2 = (CardView) view;
        int i = R.id.image;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.image);
        if (appCompatImageView != null) {
            i = R.id.progress_bar;
            // The progress_bar ID must resolve to a FocusAwareFrameLayout, not a ProgressBar; any
            // other type under that ID fails the cast.
            FocusAwareFrameLayout focusAwareFrameLayout = (FocusAwareFrameLayout) ViewBindings.findChildViewById(view, R.id.progress_bar);
            if (focusAwareFrameLayout != null) {
                i = R.id.videoProgressBar;
                // Checked last, so when only videoProgressBar is absent i has advanced to
                // R.id.videoProgressBar and the message names it.
                VideoProgressBar videoProgressBar = (VideoProgressBar) ViewBindings.findChildViewById(view, R.id.videoProgressBar);
                if (videoProgressBar != null) {
                    return new ImageCardBinding(cardView2, cardView2, appCompatImageView, focusAwareFrameLayout, videoProgressBar);
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    @Override
    public CardView getRoot() {
        return this.rootView;
    }
}
