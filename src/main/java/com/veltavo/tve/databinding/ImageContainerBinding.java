/*
 * View binding for the image container included in list cards. bind finds the image and then the
 * progress bar by id, wraps the given view as the FrameLayout root, and throws naming the first
 * missing view. There is no inflate, so it is only built from a view that already exists.
 */
package com.veltavo.tve.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.views.VideoProgressBar;

/**
 * Binds the included image container of the list cards: the image and the progress bar over it.
 */
public final class ImageContainerBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final AppCompatImageView image;
    public final VideoProgressBar videoProgressBar;

    public ImageContainerBinding(FrameLayout rootView, AppCompatImageView image, VideoProgressBar videoProgressBar) {
        this.rootView = rootView;
        this.image = image;
        this.videoProgressBar = videoProgressBar;
    }

    public static ImageContainerBinding bind(View view) {
        // id tracks the lookup in progress, so when both views are absent the error names the
        // image.
        int id = R.id.image;
        AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.videoProgressBar;
            VideoProgressBar videoProgressBar = (VideoProgressBar) ViewBindings.findChildViewById(view, id);
            if (videoProgressBar != null) {
                // The given view itself must be a FrameLayout; any other root type throws
                // ClassCastException.
                return new ImageContainerBinding((FrameLayout) view, image, videoProgressBar);
            }
        }
        // Reached when either lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
