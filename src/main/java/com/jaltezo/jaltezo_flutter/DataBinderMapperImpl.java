/*
 * Acts as this package's data binding mapper but owns no layouts of its own. Both lookup tables
 * are empty, so it creates no bindings and resolves no tags. Its useful work is in two places:
 * collectDependencies names the SDK mapper and the base adapters mapper, and convertBrIdToString
 * turns variable ids back into names.
 */
package com.jaltezo.jaltezo_flutter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns the SparseIntArray default of 0 for every layout id, and the tag checks
   * below never run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  /**
   * Returns the SDK mapper, which lists its own dependencies in turn, so the SDK's layouts are
   * resolved through it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jaltezo.sdk.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns null for null or empty views and, because the lookup is empty, for any layout id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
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

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for ids 0 to 8 and null for any other id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdNames.brIdToName.get(localId);
  }

  public static class BrIdNames {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(9);
    static {
      brIdToName.put(0, "_all");
      brIdToName.put(1, "documentViewModel");
      brIdToName.put(2, "item");
      brIdToName.put(3, "listener");
      brIdToName.put(4, "position");
      brIdToName.put(5, "recyclerListener");
      brIdToName.put(6, "selectedPosition");
      brIdToName.put(7, "selfieViewModel");
      brIdToName.put(8, "viewModel");
    }
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(0);
  }
}
