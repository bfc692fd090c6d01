/*
 * Binds a layout whose root view is a ProgressBar, stored as both root and progressBar; inflate
 * creates the view from the layout and forwards it to bind.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.veltavo.ahcgo.R;

public final class AtomVideoProgressBarBinding implements ViewBinding {
    public final ProgressBar root;
    public final ProgressBar progressBar;

    public AtomVideoProgressBarBinding(ProgressBar root, ProgressBar progressBar) {
        this.root = root;
        this.progressBar = progressBar;
    }


    public static AtomVideoProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; if attachToParent is true, parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.atom_video_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static AtomVideoProgressBarBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root itself is the progress bar, so a root of another type fails with
        // ClassCastException.
        ProgressBar progressBar = (ProgressBar) rootView;

        return new AtomVideoProgressBarBinding((ProgressBar) rootView, progressBar);
    }


    @Override
    public ProgressBar getRoot() {
        return root;
    }
}
