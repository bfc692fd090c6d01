/*
 * Binds the settings layout to an AccountMenuViewModel by recomputing view visibility and two
 * title strings from five LiveData sources plus the isSingleNetwork getter. Each source owns one
 * bit of mDirtyFlags (getSsoPromptVisible 0x1, getUiState 0x2, getLoggedInLiveData 0x4,
 * getLoggedOutLiveData 0x8, getSsoLinkVisible 0x10); 0x20 marks a new view model and 0x40 a full
 * invalidation. LiveData callbacks and setViewModel only set bits and request a rebind.
 * executeBindings later snapshots and clears the bits, re-reads only the sources whose masks
 * match, re-registers their observers, and writes only the views those masks cover.
 */
package com.veltavo.tve.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.veltavo.ahcgo.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    /**
     * Views located by id rather than by binding tag; the numbers are their slots in the bindings
     * array.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.holderViewBackground, 10);
        sViewsWithIds.put(R.id.barrierMVPDProvider, 11);
        sViewsWithIds.put(R.id.labelBarrier, 12);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Collects the views into an array of 13 slots: slot 0 is the root layout, and slots 10 to 12
     * hold the untagged views listed in sViewsWithIds.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    public FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed LiveData slots, matching cases 0 to 4 of onFieldChange; the
        // casts fix which array slot feeds which field, so the slot numbers must stay in step with
        // the layout's tags.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            );
        // Tags used to locate views during mapBindings are cleared once the views are captured;
        // the three id-located views from sViewsWithIds carry none and are skipped.
        this.clickableContainer.setTag(null);
        this.primaryButton.setTag(null);
        this.settingsList.setTag(null);
        this.linkedStatusText.setTag(null);
        this.statusIcon.setTag(null);
        this.tvProviderText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.accountLinkText.setTag(null);
        this.secondaryButton.setTag(null);
        // Associates this binding with the root so the framework can retrieve it from the view
        // later.
        setRootTag(root);
        // Replaces the all-ones initial mDirtyFlags with just 0x40, which every view write guard
        // in executeBindings includes, so the first pass computes and writes every view.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left in mDirtyFlags means a change has been recorded that executeBindings
            // has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n is the id passed to updateLiveDataRegistration in executeBindings, and its
        // handler sets bit 1 << n; returning true asks the framework to schedule a rebind, and
        // unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTvFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelStatus((androidx.lifecycle.LiveData<com.veltavo.luna.presentation.models.Failure>) object, fieldId);
            case 2 :
                return onChangeViewModelEnabledFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelToggleFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelLinkedFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelTvFlag(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelTvFlag, int fieldId) {
        // fieldId 0 is the whole-value change a LiveData reports; any other id is ignored and sets
        // no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStatus(androidx.lifecycle.LiveData<com.veltavo.luna.presentation.models.Failure> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelEnabledFlag(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnabledFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelToggleFlag(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelToggleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLinkedFlag(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLinkedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the id of the viewModel variable, as in setViewModel.
        if (1 == variableId) {
            setViewModel((com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies listeners of property 1, the viewModel variable id also used by setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Bits are taken and cleared under the lock, so a change that arrives while this pass runs
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel viewModel = mViewModel;
        int settingsListVisibility;
        int clickableContainerVisibility;
        java.lang.String titleTextValue;
        java.lang.String accountLinkTextValue;
        boolean viewModelToggleFlagNot;
        boolean viewModelTvFlagValue;
        int viewModelTvFlagVisibility;
        boolean viewModelEnabledFlagValue;
        int viewModelEnabledFlagVisibility;

        // 0x7f covers all seven source and model bits; when none is set, every value falls back to
        // defaults that the write guards below then skip.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x62 means uiState changed, a new view model was set, or everything was invalidated.
            long statusDirtyFlags = dirtyFlags & 0x62L;
            if (statusDirtyFlags != 0) {
                LiveData<com.veltavo.luna.presentation.models.Failure> viewModelStatus;
                if (viewModel != null) {
                    viewModelStatus = viewModel.getUiState();
                } else {
                    viewModelStatus = null;
                }
                // Re-registering on each pass moves the slot-1 observer to the current model's
                // LiveData, or drops it when the model is null.
                updateLiveDataRegistration(1, viewModelStatus);
                com.veltavo.luna.presentation.models.Failure viewModelStatusValue;
                if (viewModelStatus != null) {
                    viewModelStatusValue = viewModelStatus.getValue();
                } else {
                    viewModelStatusValue = null;
                }
                com.veltavo.luna.presentation.models.Failure.Empty emptyStatus = com.veltavo.luna.presentation.models.Failure.Empty.INSTANCE;
                // Identity comparison with the Empty singleton: a value of Empty shows
                // settingsList and hides clickableContainer, while any other value, null included,
                // does the reverse, so exactly one of the two is visible.
                boolean statusIsEmpty = viewModelStatusValue == emptyStatus;
                boolean statusIsNotEmpty = viewModelStatusValue != emptyStatus;
                if (statusDirtyFlags != 0) {
                    dirtyFlags |= statusIsEmpty ? 1024L : 512L;
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    dirtyFlags |= statusIsNotEmpty ? 262144L : 131072L;
                }
                settingsListVisibility = statusIsEmpty ? View.VISIBLE : View.GONE;
                clickableContainerVisibility = statusIsNotEmpty ? View.VISIBLE : View.GONE;
            } else {
                // Zero equals View.VISIBLE, but these defaults are never applied because the 0x62
                // write guard below does not match in this branch.
                clickableContainerVisibility = 0;
                settingsListVisibility = 0;
            }
            // 0x68 means the logged-out LiveData changed, a new model was set, or everything was
            // invalidated; isSingleNetwork is also read here even though it is a plain value and
            // not an observed one.
            if ((dirtyFlags & 0x68L) != 0) {
                boolean viewModelToggleFlag;
                LiveData<java.lang.Boolean> viewModelTvFlag;
                if (viewModel != null) {
                    viewModelToggleFlag = viewModel.isSingleNetwork();
                    viewModelTvFlag = viewModel.getLoggedOutLiveData();
                } else {
                    viewModelTvFlag = null;
                    viewModelToggleFlag = false;
                }
                // Slot 3 observes getLoggedOutLiveData, so its changes arrive through
                // onChangeViewModelToggleFlag as bit 0x8.
                updateLiveDataRegistration(3, viewModelTvFlag);
                if ((dirtyFlags & 0x60L) != 0) {
                    dirtyFlags |= viewModelToggleFlag ? 20480L : 10240L;
                }
                // The strings depend only on isSingleNetwork, which nothing observes, so they are
                // rebuilt only for a new model or a full invalidation (0x60): a single network
                // gives an empty title and the account-page link string, otherwise both views get
                // link_tv_provider_title.
                if ((dirtyFlags & 0x60L) != 0) {
                    titleTextValue = viewModelToggleFlag ? "" : this.titleText.getResources().getString(R.string.link_tv_provider_title);
                    accountLinkTextValue = viewModelToggleFlag ? this.accountLinkText.getResources().getString(R.string.account_page_link_tv_provider_title)
                            : this.accountLinkText.getResources().getString(R.string.link_tv_provider_title);
                } else {
                    accountLinkTextValue = null;
                    titleTextValue = null;
                }
                viewModelToggleFlagNot = !viewModelToggleFlag;
                if ((dirtyFlags & 0x68L) != 0) {
                    dirtyFlags |= viewModelToggleFlagNot ? 67108864L : 33554432L;
                }
                // safeUnbox turns a null LiveData or a null value into false, so with no model the
                // views driven by this flag are hidden.
                viewModelTvFlagValue = ViewDataBinding.safeUnbox(viewModelTvFlag != null ? viewModelTvFlag.getValue() : null);
                if ((dirtyFlags & 0x68L) != 0) {
                    dirtyFlags |= viewModelTvFlagValue ? 1073741824L : 536870912L;
                }
                if (!viewModelTvFlagValue) {
                    viewModelTvFlagVisibility = View.GONE;
                } else {
                    viewModelTvFlagVisibility = View.VISIBLE;
                }
            } else {
                accountLinkTextValue = null;
                titleTextValue = null;
                viewModelTvFlagValue = false;
                viewModelToggleFlagNot = false;
                viewModelTvFlagVisibility = 0;
            }
            // 0x75 adds the two logo-handler bits to the logged-in group because their visibility
            // also depends on the logged-in value read here.
            if ((dirtyFlags & 0x75L) != 0) {
                LiveData<java.lang.Boolean> viewModelEnabledFlag;
                if (viewModel != null) {
                    viewModelEnabledFlag = viewModel.getLoggedInLiveData();
                } else {
                    viewModelEnabledFlag = null;
                }
                updateLiveDataRegistration(2, viewModelEnabledFlag);
                viewModelEnabledFlagValue = ViewDataBinding.safeUnbox(viewModelEnabledFlag != null ? viewModelEnabledFlag.getValue() : null);
                // Bit 0x10000 (when 0x74 matched) and bit 0x10000000 (when 0x65 matched) are set
                // only while logged-in is true; the logo-handler block below tests them to decide
                // which sso LiveData to read.
                if ((dirtyFlags & 0x74L) != 0) {
                    if (viewModelEnabledFlagValue) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x64L) != 0) {
                    dirtyFlags |= viewModelEnabledFlagValue ? 4194304L : 2097152L;
                }
                if ((dirtyFlags & 0x65L) != 0) {
                    if (viewModelEnabledFlagValue) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                // Outside the 0x64 group the result stays VISIBLE, but it is never applied,
                // because linkedStatusText and secondaryButton are written only when 0x64 matches.
                if ((dirtyFlags & 0x64L) != 0 && !viewModelEnabledFlagValue) {
                    viewModelEnabledFlagVisibility = View.GONE;
                } else {
                    viewModelEnabledFlagVisibility = View.VISIBLE;
                }
            } else {
                viewModelEnabledFlagValue = false;
                viewModelEnabledFlagVisibility = 0;
            }
        } else {
            accountLinkTextValue = null;
            titleTextValue = null;
            clickableContainerVisibility = 0;
            settingsListVisibility = 0;
            viewModelTvFlagValue = false;
            viewModelToggleFlagNot = false;
            viewModelEnabledFlagValue = false;
            viewModelEnabledFlagVisibility = 0;
            viewModelTvFlagVisibility = 0;
        }
        long tvFlagDirtyFlags = dirtyFlags & 0x68L;
        int titleTextVisibility;
        if (tvFlagDirtyFlags != 0) {
            // titleText follows the logged-out value only when isSingleNetwork is false; with a
            // single network the value is forced to false and titleText hides, while primaryButton
            // and accountLinkText keep the visibility computed before this override.
            if (!viewModelToggleFlagNot) {
                viewModelTvFlagValue = false;
            }
            if (tvFlagDirtyFlags != 0) {
                dirtyFlags |= viewModelTvFlagValue ? 1048576L : 524288L;
            }
            if (!viewModelTvFlagValue) {
                titleTextVisibility = View.GONE;
            } else {
                titleTextVisibility = View.VISIBLE;
            }
        } else {
            titleTextVisibility = 0;
        }
        boolean providerTextVisibleValue;
        boolean statusIconVisibleValue;
        // These bits are only set above while the enabled flag is true
        if ((dirtyFlags & 0x10010000L) != 0) {
            // When logged-in is false, neither sso LiveData is read or re-registered, so slots 0
            // and 4 keep their previous registration and both values default to false.
            com.veltavo.tve.presentation.PartnerSsoViewModel viewModelDisplayFlags;
            if (viewModel != null) {
                viewModelDisplayFlags = viewModel.getLogoHandler();
            } else {
                viewModelDisplayFlags = null;
            }
            if ((dirtyFlags & 0x10000000L) != 0) {
                LiveData<java.lang.Boolean> providerTextVisible;
                if (viewModelDisplayFlags != null) {
                    providerTextVisible = viewModelDisplayFlags.getSsoPromptVisible();
                } else {
                    providerTextVisible = null;
                }
                // Slot 0 observes getSsoPromptVisible on the model's logo handler; a change sets
                // bit 0x1, which the 0x75 and 0x65 masks include.
                updateLiveDataRegistration(0, providerTextVisible);
                providerTextVisibleValue = ViewDataBinding.safeUnbox(providerTextVisible != null ? providerTextVisible.getValue() : null);
            } else {
                providerTextVisibleValue = false;
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                LiveData<java.lang.Boolean> statusIconVisible;
                if (viewModelDisplayFlags != null) {
                    statusIconVisible = viewModelDisplayFlags.getSsoLinkVisible();
                } else {
                    statusIconVisible = null;
                }
                // Slot 4 observes getSsoLinkVisible; a change sets bit 0x10, which 0x75 and 0x74
                // match.
                updateLiveDataRegistration(4, statusIconVisible);
                statusIconVisibleValue = ViewDataBinding.safeUnbox(statusIconVisible != null ? statusIconVisible.getValue() : null);
            } else {
                statusIconVisibleValue = false;
            }
        } else {
            statusIconVisibleValue = false;
            providerTextVisibleValue = false;
        }
        long statusIconDirtyFlags = dirtyFlags & 0x74L;
        int statusIconVisibility;
        if (statusIconDirtyFlags != 0) {
            // statusIcon shows only when both logged-in and the sso link flag are true; for
            // example, if only bit 0x10 changed while logged-in is true, 0x75 and 0x74 match, the
            // link flag is re-read and only statusIcon is rewritten.
            if (!viewModelEnabledFlagValue) {
                statusIconVisibleValue = false;
            }
            if (statusIconDirtyFlags != 0) {
                dirtyFlags |= statusIconVisibleValue ? 256L : 128L;
            }
            if (!statusIconVisibleValue) {
                statusIconVisibility = View.GONE;
            } else {
                statusIconVisibility = View.VISIBLE;
            }
        } else {
            statusIconVisibility = 0;
        }
        long providerTextDirtyFlags = dirtyFlags & 0x65L;
        int providerTextVisibility;
        if (providerTextDirtyFlags != 0) {
            // tvProviderText likewise needs both logged-in and the sso prompt flag to be true.
            if (!viewModelEnabledFlagValue) {
                providerTextVisibleValue = false;
            }
            if (providerTextDirtyFlags != 0) {
                dirtyFlags |= providerTextVisibleValue ? 16777216L : 8388608L;
            }
            providerTextVisibility = providerTextVisibleValue ? View.VISIBLE : View.GONE;
        } else {
            providerTextVisibility = 0;
        }
        // Each write is guarded by the same mask its value was computed under, so a view is
        // touched only when one of its inputs changed.
        if ((dirtyFlags & 0x62L) != 0) {
            this.clickableContainer.setVisibility(clickableContainerVisibility);
            this.settingsList.setVisibility(settingsListVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.primaryButton.setVisibility(viewModelTvFlagVisibility);
            this.titleText.setVisibility(titleTextVisibility);
            this.accountLinkText.setVisibility(viewModelTvFlagVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.linkedStatusText.setVisibility(viewModelEnabledFlagVisibility);
            this.secondaryButton.setVisibility(viewModelEnabledFlagVisibility);
        }
        if ((dirtyFlags & 0x74L) != 0) {
            this.statusIcon.setVisibility(statusIconVisibility);
        }
        if ((dirtyFlags & 0x65L) != 0) {
            this.tvProviderText.setVisibility(providerTextVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountLinkText, accountLinkTextValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
