/*
 * Binds a layout whose only element is a VideoContainerView and exposes that view as both rootView
 * and videoContainer. inflate builds it from its resource, optionally adds it to the parent, and
 * passes it to bind. bind does no child lookup and only rejects a null view.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;
import com.veltavo.luna.presentation.VideoContainerView;

public final class VideoContainerPlayerBinding implements ViewBinding {

    public final VideoContainerView videoContainer;

    public final VideoContainerView rootView;

    public VideoContainerPlayerBinding(VideoContainerView rootView, VideoContainerView videoContainer) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
    }

    public static VideoContainerPlayerBinding bind(View view) {
        if (view != null) {
            VideoContainerView videoContainerView = (VideoContainerView) view;
            return new VideoContainerPlayerBinding(videoContainerView, videoContainerView);
        }
        // The message is the fixed text rootView; a non-null view of another type fails at the
        // cast instead.
        throw new NullPointerException("rootView");
    }

    public static VideoContainerPlayerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.video_container_player, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public VideoContainerView getRoot() {
        return this.rootView;
    }
}
