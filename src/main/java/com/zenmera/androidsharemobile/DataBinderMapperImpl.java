/*
 * Data-binding mapper for a module with no bound layouts of its own: layoutTags and layoutIds are
 * empty, so getLayoutId returns 0 and both getDataBinder methods return null. Real bindings come
 * from the two dependency mappers returned by collectDependencies, and convertBrIdToString maps
 * binding ids to names through a fixed table.
 */
package com.zenmera.androidsharemobile;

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

  private static final SparseIntArray layoutTags;

  static {
    layoutTags = new SparseIntArray(0);
  }


  @Override
  public List<DataBinderMapper> collectDependencies(

  ) {
      // The dependency mappers are listed here; this class binds no layouts itself.
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
              result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
              result.add(new com.cynolin.uao.DataBinderMapperImpl());
      return result;
  }

  @Override
  public String convertBrIdToString( 
      int localizedId) {
    // Ids outside 0 to 17 have no entry, so SparseArray.get returns null for them.
    return BrIdStrings.brNames.get(localizedId);
  }

  @Override
  public ViewDataBinding getDataBinder( 
      DataBindingComponent mapper, View view,  int layoutId) {
      // With layoutTags empty, get returns its default 0, so the tag check never fires and null is
      // returned.
      if (layoutTags.get(layoutId) > 0) {
        if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
    
  private static class LayoutIdMap {

    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
   

  @Override
  public ViewDataBinding getDataBinder(
    DataBindingComponent mapper, View[] views, int layoutId) {
    // An empty or null views array skips the tag check; either way the method returns null.
    if (views != null && views.length != 0 && layoutTags.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class BrIdStrings {

    /**
     * Holds 18 entries under the consecutive ids 0 to 17.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(18);

    static {
        brNames.put(0, "_all");
        brNames.put(1, "atype");
        brNames.put(2, "errordata");
        brNames.put(3, "event");
        brNames.put(4, "item");
        brNames.put(5, "mobile");
        brNames.put(6, "nomineeitem");
        brNames.put(7, "otpFive");
        brNames.put(8, "otpFour");
        brNames.put(9, "otpOne");
        brNames.put(10, "otpSix");
        brNames.put(11, "otpThree");
        brNames.put(12, "otpTwo");
        brNames.put(13, "toolTip");
        brNames.put(14, "uploadDocModel");
        brNames.put(15, "viewModel");
        brNames.put(16, "viewmodel");
        brNames.put(17, "vm");
    }
  }

}
