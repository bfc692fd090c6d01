/*
 * Maps this module's two data-binding layouts to their generated binding classes. getLayoutId
 * turns a view tag into a layout resource id. getDataBinder checks the tag on a view and builds
 * the matching binding. convertBrIdToString names the variable ids that the bindings use.
 * INTERNAL_LAYOUT_ID_LOOKUP turns layout resource ids into the local indexes 1 and 2 that drive
 * the switch. collectDependencies returns the base-adapters mapper as this mapper's one
 * dependency.
 */
package com.veltavo.tve;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.veltavo.ahcgo.R;
import com.veltavo.tve.databinding.DialogItemInfoBindingImpl;
import com.veltavo.tve.databinding.FragmentSettingsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, which is why the local indexes start at 1 and
   * getDataBinder tests for a value above 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_item_info, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, 2);
  }

  @Override
  public int getLayoutId(String tag) {
    // Calling equals on the literal keeps a null tag from throwing; any tag other than the two
    // listed returns 0.
    if ("layout/dialog_item_info_0".equals(tag)) {
      return R.layout.dialog_item_info;
    }
    if ("layout/fragment_settings_0".equals(tag)) {
      return R.layout.fragment_settings;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The ids the bindings use: 0 for any field, 1 the settings view model, 2 the item info model.
    switch (localId) {
      case 0: return "_all";
      case 1: return "viewModel";
      case 2: return "item";
    }
    // An id outside 0 to 2 has no name and gives null.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.fragment_settings maps to 2 and reaches case 2. A layout id that is not in
    // the table maps to 0, skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged view fails here at once, before any tag comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match the exact string. A known layout whose view carries any other tag
          // throws instead of returning null.
          if ("layout/dialog_item_info_0".equals(tag)) {
            return new DialogItemInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_item_info is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The multi-view variant returns null for a null or empty array. For a known layout it checks
    // only the first view's tag, and apart from the missing-tag exception it returns null in every
    // case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
