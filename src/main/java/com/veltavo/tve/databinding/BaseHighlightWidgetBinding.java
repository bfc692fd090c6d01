/*
 * Gives typed access to a ViewFlipper-rooted layout holding a large live highlight, a mini up-next
 * highlight and an up-next text widget. inflate creates the layout and passes it to bind. bind
 * checks live_layout, up_next_layout and up_next_text in that order and stops at the first one
 * that is absent, throwing a NullPointerException that names it. On success the root is stored
 * twice, as rootView and as flipper.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.ui.components.views.UpNextTextWidget;
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightLargeWidget;
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightMiniWidget;

public final class BaseHighlightWidgetBinding implements ViewBinding {
    public final ViewFlipper flipper;

    public final HighlightLargeWidget liveLayout;

    public final HighlightMiniWidget upNextLayout;

    public final UpNextTextWidget upNextText;

    public final ViewFlipper rootView;

    /**
     * Takes the root first and the flipper last; bind passes the same view for both.
     */
    public BaseHighlightWidgetBinding(ViewFlipper rootView, HighlightLargeWidget liveLayout, HighlightMiniWidget upNextLayout, UpNextTextWidget upNextText, ViewFlipper flipper) {
        this.rootView = rootView;
        this.liveLayout = liveLayout;
        this.upNextLayout = upNextLayout;
        this.upNextText = upNextText;
        this.flipper = flipper;
    }

    public static BaseHighlightWidgetBinding bind(View view) {
        // id of the child currently looked up, reported if it is missing
        int id = R.id.live_layout;
        HighlightLargeWidget highlightLargeWidget = (HighlightLargeWidget) ViewBindings.findChildViewById(view, id);
        if (highlightLargeWidget != null) {
            id = R.id.up_next_layout;
            HighlightMiniWidget highlightMiniWidget = (HighlightMiniWidget) ViewBindings.findChildViewById(view, id);
            if (highlightMiniWidget != null) {
                id = R.id.up_next_text;
                UpNextTextWidget upNextTextWidget = (UpNextTextWidget) ViewBindings.findChildViewById(view, id);
                if (upNextTextWidget != null) {
                    // The root is cast only after all three children are found, so a missing child
                    // is reported before a wrong root type would show up as a ClassCastException.
                    ViewFlipper viewFlipper = (ViewFlipper) view;
                    return new BaseHighlightWidgetBinding(viewFlipper, highlightLargeWidget, highlightMiniWidget, upNextTextWidget, viewFlipper);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static BaseHighlightWidgetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With attachToParent true, viewGroup must be non-null; the view is added with addView
        // rather than by the inflater, and bind runs afterwards either way.
        View inflate = layoutInflater.inflate(R.layout.base_highlight_widget, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ViewFlipper getRoot() {
        return this.rootView;
    }
}
