/*
 * Declares the data-binding contract for the item info dialog layout: typed fields for its views
 * plus an item variable of type ItemInfoDialogModel. The concrete subclass implements setItem and
 * pushes the item's values into these views when bindings execute. inflate returns that subclass
 * through the data-binding framework, which creates the binding registered for the layout. Callers
 * set the item after inflating and rely on the framework to refresh the views.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel;
import com.veltavo.tve.ui.components.views.FocusAwareFrameLayout;
import com.veltavo.tve.ui.components.views.MyListButton;

public abstract class DialogItemInfoBinding extends ViewDataBinding {

    public final LinearLayout bodyLayout;
    public final AppCompatButton actionButton;
    public final ImageView closeButton;
    public final AppCompatTextView titleText;
    public final AppCompatTextView descriptionText;
    public final Guideline endGuideline;
    public final AppCompatTextView headerText;
    public final MyListButton myListButton;
    public final FocusAwareFrameLayout myListButtonHolder;
    public final AppCompatImageView networkLogo;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView overlineText;
    public final AppCompatButton removeButton;
    public final Guideline startGuideline;
    public final AppCompatTextView captionText;
    public final View view;
    /**
     * Set only through the subclass's setItem, which also marks the binding dirty; assigning this
     * field directly does not trigger a rebind.
     */
    public com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel item;
    public DialogItemInfoBinding(Object _bindingComponent, View _root, int localFieldCount
        , LinearLayout bodyLayout, AppCompatButton actionButton, ImageView closeButton, AppCompatTextView titleText
        , AppCompatTextView descriptionText, Guideline endGuideline, AppCompatTextView headerText
        , MyListButton myListButton, FocusAwareFrameLayout myListButtonHolder
        , AppCompatImageView networkLogo, AppCompatTextView subtitleText, AppCompatTextView overlineText
        , AppCompatButton removeButton, Guideline startGuideline, AppCompatTextView captionText
        , View view) {
        // localFieldCount is the number of observable fields the binding tracks; the subclass
        // passes 0.
        super(_bindingComponent, _root, localFieldCount);
        this.bodyLayout = bodyLayout;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.endGuideline = endGuideline;
        this.headerText = headerText;
        this.myListButton = myListButton;
        this.myListButtonHolder = myListButtonHolder;
        this.networkLogo = networkLogo;
        this.subtitleText = subtitleText;
        this.overlineText = overlineText;
        this.removeButton = removeButton;
        this.startGuideline = startGuideline;
        this.captionText = captionText;
        this.view = view;
    }

    @Deprecated
    public static DialogItemInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the layout and returns the binding the framework creates for
        // it, which is cast to this type.
        return (DialogItemInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_item_info, root, attachToRoot, component);
    }
    public static DialogItemInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component registered with DataBindingUtil, so most callers
        // need not pass one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implementations must store the item, mark it changed and request a rebind; the views update
     * only when bindings next execute.
     */
    public abstract void setItem(ItemInfoDialogModel item);

    public ItemInfoDialogModel getItem() {
        // Returns the last item stored, or null before any item is set.
        return item;
    }
}
