/*
 * Declares the view references and the account-menu view model slot for the settings screen
 * layout, and leaves setViewModel and the binding logic to a subclass. Both inflate methods route
 * through ViewDataBinding.inflateInternal with R.layout.fragment_settings, so callers get
 * whichever concrete binding the data binding framework maps to that layout. The three-argument
 * form only supplies the default component.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

  @NonNull
  public final Barrier barrierMVPDProvider;

  @NonNull
  public final FrameLayout clickableContainer;

  @NonNull
  public final View holderViewBackground;

  @NonNull
  public final Barrier labelBarrier;

  @NonNull
  public final AppCompatButton primaryButton;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final AppCompatTextView linkedStatusText;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final AppCompatTextView tvProviderText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView accountLinkText;

  @NonNull
  public final AppCompatButton secondaryButton;

  /**
   * Public and non-final: FragmentSettingsBindingImpl writes it in setViewModel and reads it at
   * the start of each binding pass.
   */
  public AccountMenuViewModel mViewModel;

  /**
   * _localFieldCount sizes the table of observed LiveData slots kept by ViewDataBinding; the
   * settings implementation passes 5, one per case in its onFieldChange.
   */
  public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierMVPDProvider, FrameLayout clickableContainer, View holderViewBackground,
      Barrier labelBarrier, AppCompatButton primaryButton, RecyclerView settingsList,
      AppCompatTextView linkedStatusText, AppCompatImageView statusIcon,
      AppCompatTextView tvProviderText, AppCompatTextView titleText,
      AppCompatTextView accountLinkText, AppCompatButton secondaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierMVPDProvider = barrierMVPDProvider;
    this.clickableContainer = clickableContainer;
    this.holderViewBackground = holderViewBackground;
    this.labelBarrier = labelBarrier;
    this.primaryButton = primaryButton;
    this.settingsList = settingsList;
    this.linkedStatusText = linkedStatusText;
    this.statusIcon = statusIcon;
    this.tvProviderText = tvProviderText;
    this.titleText = titleText;
    this.accountLinkText = accountLinkText;
    this.secondaryButton = secondaryButton;
  }

  /**
   * Implementations store the model and schedule a rebind; null is accepted.
   */
  public abstract void setViewModel(@Nullable AccountMenuViewModel viewModel);

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed straight through, so with true the inflated tree is added to root as
    // part of inflation.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }
}
