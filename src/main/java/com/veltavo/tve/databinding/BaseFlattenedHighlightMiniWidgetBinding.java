/*
 * Wraps a layout whose root is a ViewFlipper holding a highlight mini list and an up-next text
 * widget, and gives typed access to both. inflate builds the layout and hands the new view to
 * bind. bind can also be called directly on an existing view. It looks both children up by id and
 * throws a NullPointerException naming the first id it cannot find.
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
import com.veltavo.tve.ui.components.views.contentgrid.cards.HighlightMiniListWidget;

public final class BaseFlattenedHighlightMiniWidgetBinding implements ViewBinding {
    /**
     * Same ViewFlipper instance as viewFlipper, because the root is itself the flipper.
     */
    public final ViewFlipper rootView;

    public final ViewFlipper viewFlipper;

    public final HighlightMiniListWidget upNextLayout;

    public final UpNextTextWidget upNextText;

    public BaseFlattenedHighlightMiniWidgetBinding(ViewFlipper rootView, ViewFlipper viewFlipper, HighlightMiniListWidget upNextLayout, UpNextTextWidget upNextText) {
        this.rootView = rootView;
        this.viewFlipper = viewFlipper;
        this.upNextLayout = upNextLayout;
        this.upNextText = upNextText;
    }

    public static BaseFlattenedHighlightMiniWidgetBinding bind(View view) {
        // The cast runs before any lookup, so a root of another type fails with a
        // ClassCastException rather than the missing-view message.
        ViewFlipper viewFlipper = (ViewFlipper) view;
        // id of the child currently looked up, reported if it is missing
        int id = R.id.up_next_layout;
        HighlightMiniListWidget highlightMiniListWidget = (HighlightMiniListWidget) ViewBindings.findChildViewById(view, id);
        if (highlightMiniListWidget != null) {
            int textId = R.id.up_next_text;
            UpNextTextWidget upNextTextWidget = (UpNextTextWidget) ViewBindings.findChildViewById(view, textId);
            if (upNextTextWidget != null) {
                return new BaseFlattenedHighlightMiniWidgetBinding(viewFlipper, viewFlipper, highlightMiniListWidget, upNextTextWidget);
            }
            // Reached only when the text widget is missing, so the message names up_next_text; if
            // the list widget is missing, id still holds up_next_layout.
            id = textId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static BaseFlattenedHighlightMiniWidgetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed so the root can get parent-based layout parameters, but attachment
        // is done by hand below; viewGroup must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.base_flattened_highlight_mini_widget, viewGroup, false);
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
