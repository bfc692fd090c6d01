/*
 * Implements the item info dialog binding by turning fields of an ItemInfoDialogModel into text,
 * visibility and padding on the dialog's views. The constructor maps the inflated tree into a
 * 17-slot array, copies the needed views into fields and marks everything dirty. setItem or
 * setVariable stores a new item and sets a dirty bit. The framework later calls executeBindings,
 * which snapshots and clears the dirty bits under the object's lock, reads the item once and
 * writes every bound view. A null item leaves all computed values at their defaults, so
 * conditional views become GONE and texts are cleared.
 */
package com.veltavo.tve.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel;
import com.veltavo.tve.ui.components.views.FocusAwareFrameLayout;
import com.veltavo.tve.ui.components.views.MyListButton;

public class DialogItemInfoBindingImpl extends DialogItemInfoBinding {

    /**
     * Maps IDs of views that carry no binding expression to their slot in the bindings array;
     * expression-bound views fill slots 0 to 9 through their layout tags instead.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.startGuideline, 10);
        viewIds.put(R.id.endGuideline, 11);
        viewIds.put(R.id.view, 12);
        viewIds.put(R.id.closeButton, 13);
        viewIds.put(R.id.myListButtonHolder, 14);
        viewIds.put(R.id.removeButton, 15);
        viewIds.put(R.id.networkLogo, 16);
    }

    /**
     * The dialog's root layout, taken from slot 0; kept here because the base class has no field
     * for it.
     */
    public final ConstraintLayout rootLayout;
    // bit 0: item changed, bit 1: full rebind requested
    public long dirtyFlags = -1L;

    public DialogItemInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and fills an array of 17 slots, one more than the
        // highest index used below.
        this(bindingComponent, root, mapBindings(bindingComponent,root,17,null,viewIds));
    }

    public DialogItemInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, which is why onFieldChange never has work to do.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[8], (AppCompatButton) bindings[9],
                (ImageView) bindings[13]
                , (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[3]
                , (Guideline) bindings[11], (AppCompatTextView) bindings[1],
                (MyListButton) bindings[7]
                , (FocusAwareFrameLayout) bindings[14], (AppCompatImageView) bindings[16]
                , (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[4]
                , (AppCompatButton) bindings[15], (Guideline) bindings[10],
                (AppCompatTextView) bindings[2]
                , (View) bindings[12]);
        // Clears the binding tags that mapBindings read; setRootTag then tags the root with this
        // binding so it can be retrieved from the view.
        this.bodyLayout.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.headerText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.myListButton.setTag(null);
        this.subtitleText.setTag(null);
        this.overlineText.setTag(null);
        this.captionText.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show the item state, or the null-item defaults,
        // without any setter being called.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock as every writer of dirtyFlags, so a concurrent setItem is
        // seen; the initial -1 also counts as pending.
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing them: value 2 alone is enough, because
            // executeBindings treats bits 0 and 1 the same.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the generated ID for the item variable, as in setItem.
        if (2 == variableId) {
            setItem((ItemInfoDialogModel) variable);
            return true;
        }
        // Returns false for any other ID, telling the caller the variable does not belong to this
        // layout.
        return false;
    }

    @Override
    public void setItem(ItemInfoDialogModel Item) {
        // Sets bit 0 under the lock, then notifies listeners of property 2 and calls requestRebind
        // to schedule an executeBindings pass.
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Copies and zeroes the flags under the lock, so bits set by a setItem arriving during
        // this pass survive for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ItemInfoDialogModel item = this.item;

        int descriptionTextVisibleVisibility = 0;
        int titleTextVisibility = 0;
        float descriptionTextBottomPadding = 0;
        java.lang.String subtitleTextText = null;
        int myListButtonVisibility = 0;
        int headerTextVisibility = 0;
        int actionButtonVisibility = 0;
        java.lang.String titleTextText = null;
        int bodyLayoutVisibility = 0;
        boolean itemHasTitle = false;
        java.lang.String headerTextText = null;
        boolean itemIsRouteAvailable = false;
        boolean itemIsActionable = false;
        java.lang.String overlineTextText = null;
        boolean itemHasValidId = false;
        java.lang.String captionTextText = null;
        boolean itemHasEpisode = false;
        java.lang.String descriptionTextText = null;
        boolean itemHasDuration = false;

        // Mask 3 covers bit 0 and bit 1, so both a new item and invalidateAll lead to recomputing
        // every value.
        if ((dirtyFlags & 3L) != 0) {
            // With a null item every boolean stays false and every string null, so the derived
            // values below fall to their hidden and empty cases.
            if(item != null) {
                // read item.episode
                headerTextText = item.getEpisode();
                // read item.hasTitle
                itemHasTitle = item.getHasTitle();
                // read item.isRouteAvailable
                itemIsRouteAvailable = item.isRouteAvailable();
                // read item.isActionable
                itemIsActionable = item.isActionable();
                // read item.airTime
                subtitleTextText = item.getAirTime();
                // read item.title
                captionTextText = item.getTitle();
                // read item.hasValidId
                itemHasValidId = item.getHasValidId();
                // read item.rating
                overlineTextText = item.getRating();
                // read item.hasEpisode
                itemHasEpisode = item.getHasEpisode();
                // read item.availableDescription
                descriptionTextText = item.getAvailableDescription();
                // read item.title
                titleTextText = item.getTitle();
                // read item.hasDuration
                itemHasDuration = item.getHasDuration();
            }
            // Each flag records its chosen branch as one of a bit pair in the local copy, e.g.
            // hasTitle true sets 32 and false sets 16.
            if((dirtyFlags & 3L) != 0) {
                if(itemHasTitle) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            if((dirtyFlags & 3L) != 0) {
                if(itemIsRouteAvailable) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }
            if((dirtyFlags & 3L) != 0) {
                if(itemIsActionable) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }
            if((dirtyFlags & 3L) != 0) {
                if(itemHasValidId) {
                    dirtyFlags |= 32768L;
                } else {
                    dirtyFlags |= 16384L;
                }
            }
            if((dirtyFlags & 3L) != 0) {
                if(itemHasEpisode) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }
            if((dirtyFlags & 3L) != 0) {
                if(itemHasDuration) {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 8192L;
                } else {
                    dirtyFlags |= 4L;
                    dirtyFlags |= 4096L;
                }
            }


            // read item.hasTitle ? View.VISIBLE : View.GONE
            titleTextVisibility = (itemHasTitle) ? View.VISIBLE : View.GONE;
            // read item.isRouteAvailable ? View.VISIBLE : View.GONE
            actionButtonVisibility = (itemIsRouteAvailable) ? View.VISIBLE : View.GONE;
            // read item.isActionable ? View.VISIBLE : View.GONE
            bodyLayoutVisibility = (itemIsActionable) ? View.VISIBLE : View.GONE;
            // read item.hasValidId ? View.VISIBLE : View.GONE
            myListButtonVisibility = (itemHasValidId) ? View.VISIBLE : View.GONE;
            // read item.hasEpisode ? View.VISIBLE : View.GONE
            headerTextVisibility = (itemHasEpisode) ? View.VISIBLE : View.GONE;
            // read item.hasDuration ? @dimen/grid_12 : @dimen/grid_0
            descriptionTextBottomPadding = itemHasDuration ? descriptionText.getResources().getDimension(R.dimen.grid_12) : descriptionText.getResources().getDimension(R.dimen.grid_0);
            // read item.hasDuration ? View.VISIBLE : View.GONE
            descriptionTextVisibleVisibility = (itemHasDuration) ? View.VISIBLE : View.GONE;
        }
        // Writes happen only under the same mask; captionText shows the title and is hidden by
        // hasTitle, while titleText gets the same title but keeps its visibility.
        if ((dirtyFlags & 3L) != 0) {
            // bodyLayout follows isActionable and actionButton follows isRouteAvailable, each set
            // independently.
            this.bodyLayout.setVisibility(bodyLayoutVisibility);
            this.actionButton.setVisibility(actionButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextText);
            // The padding is the pixel value of grid_12 when the item has a duration and of grid_0
            // otherwise, resolved through descriptionText's resources.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.descriptionText, descriptionTextBottomPadding);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, descriptionTextText);
            // descriptionText visibility follows hasDuration, not whether a description exists, so
            // an item without a duration hides its description.
            this.descriptionText.setVisibility(descriptionTextVisibleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, headerTextText);
            this.headerText.setVisibility(headerTextVisibility);
            this.myListButton.setVisibility(myListButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitleTextText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overlineText, overlineTextText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, captionTextText);
            this.captionText.setVisibility(titleTextVisibility);
        }
    }
}
