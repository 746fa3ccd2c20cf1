/*
 * Connects the SDK's seventeen layouts to their binding classes for the data binding library. A
 * layout resource id is first mapped to a small local id through INTERNAL_LAYOUT_ID_LOOKUP.
 * getDataBinder then switches on that id, checks the root view's tag against the layout's expected
 * tag string, and constructs the matching binding. LayoutIdLookup works in the reverse direction,
 * from tag string to resource id, and BrIdNames turns variable ids back into names. Layouts
 * outside this SDK are left to the mappers returned by collectDependencies.
 */
package com.jaltezo.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.sdk.databinding.ActivityIntroJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.ActivityJourneyJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.DocumentListItemBindingImpl;
import com.jaltezo.sdk.databinding.FragmentCameraJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentDocumentCategoryJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentDocumentConfirmJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentDocumentJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentErrorFeedbackJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentHomeJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentJaltezoSdkVideoPlayerBindingImpl;
import com.jaltezo.sdk.databinding.FragmentMenuJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentSelfieConfirmJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentSelfieJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.FragmentStepsMenuJaltezoSdkBindingImpl;
import com.jaltezo.sdk.databinding.JaltezoLayoutGuidelinesBindingImpl;
import com.jaltezo.sdk.databinding.ItemJaltezoBindingVariablesBindingImpl;
import com.jaltezo.sdk.databinding.StepProgressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 17 with no gaps, one per layout. 0 is kept free because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder reads that as an unknown
   * layout. A new layout needs a new constant here, an entry in both lookup tables and a case in
   * the switch.
   */
  private static final int LAYOUT_ACTIVITYINTROIDWISESDK = 1;

  private static final int LAYOUT_ACTIVITYJOURNEYIDWISESDK = 2;

  private static final int LAYOUT_DOCUMENTLISTITEM = 3;

  private static final int LAYOUT_FRAGMENTCAMERAIDWISESDK = 4;

  private static final int LAYOUT_FRAGMENTDOCUMENTCATEGORYIDWISESDK = 5;

  private static final int LAYOUT_FRAGMENTDOCUMENTCONFIRMIDWISESDK = 6;

  private static final int LAYOUT_FRAGMENTDOCUMENTIDWISESDK = 7;

  private static final int LAYOUT_FRAGMENTERRORFEEDBACKIDWISESDK = 8;

  private static final int LAYOUT_FRAGMENTHOMEIDWISESDK = 9;

  private static final int LAYOUT_FRAGMENTIDWISESDKVIDEOPLAYER = 10;

  private static final int LAYOUT_FRAGMENTMENUIDWISESDK = 11;

  private static final int LAYOUT_FRAGMENTSELFIECONFIRMIDWISESDK = 12;

  private static final int LAYOUT_FRAGMENTSELFIEIDWISESDK = 13;

  private static final int LAYOUT_FRAGMENTSTEPSMENUIDWISESDK = 14;

  private static final int LAYOUT_IDWISELAYOUTGUIDELINES = 15;

  private static final int LAYOUT_ITEMIDWISEBINDINGVARIABLES = 16;

  private static final int LAYOUT_STEPPROGRESS = 17;

  /**
   * Keys are R.layout resource ids and values are the local ids above, so one lookup both tests
   * whether a layout belongs to this mapper and picks the switch case.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.activity_intro_jaltezo_sdk, LAYOUT_ACTIVITYINTROIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.activity_journey_jaltezo_sdk, LAYOUT_ACTIVITYJOURNEYIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.document_list_item, LAYOUT_DOCUMENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_camera_jaltezo_sdk, LAYOUT_FRAGMENTCAMERAIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_document_category_jaltezo_sdk, LAYOUT_FRAGMENTDOCUMENTCATEGORYIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_document_confirm_jaltezo_sdk, LAYOUT_FRAGMENTDOCUMENTCONFIRMIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_document_jaltezo_sdk, LAYOUT_FRAGMENTDOCUMENTIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_error_feedback_jaltezo_sdk, LAYOUT_FRAGMENTERRORFEEDBACKIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_home_jaltezo_sdk, LAYOUT_FRAGMENTHOMEIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_jaltezo_sdk_video_player, LAYOUT_FRAGMENTIDWISESDKVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_menu_jaltezo_sdk, LAYOUT_FRAGMENTMENUIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_selfie_confirm_jaltezo_sdk, LAYOUT_FRAGMENTSELFIECONFIRMIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_selfie_jaltezo_sdk, LAYOUT_FRAGMENTSELFIEIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.fragment_steps_menu_jaltezo_sdk, LAYOUT_FRAGMENTSTEPSMENUIDWISESDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.jaltezo_layout_guidelines, LAYOUT_IDWISELAYOUTGUIDELINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.item_jaltezo_binding_variables, LAYOUT_ITEMIDWISEBINDINGVARIABLES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.jaltezo.sdk.R.layout.step_progress, LAYOUT_STEPPROGRESS);
  }

  /**
   * Lists the mappers consulted for layouts this one does not know: the base adapters mapper and
   * the common module's mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for exactly the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.jaltezo.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single-root layout. The steps run in order: resolve the local id,
   * require a tag on the root view, then match that tag to the layout. For example, layoutId
   * R.layout.step_progress gives local id 17, and a root tagged "layout/step_progress_0" yields a
   * StepProgressBindingImpl. The same layout with the tag of document_list_item throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout is not in this table. The method then returns null without
    // reading the view's tag, so views of unknown layouts never reach the tag checks.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every known layout needs a tag, because the tag is what each case below compares against;
      // a missing one fails with RuntimeException before any binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 17 local ids has a case, and each case either returns a binding or throws, so
      // for a known layout the final return null is not reached.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINTROIDWISESDK: {
          // The literal comes first in equals, so a tag that is not a String, or not exactly this
          // text, fails the match, and the case throws with the received tag in its message.
          if ("layout/activity_intro_jaltezo_sdk_0".equals(tag)) {
            return new ActivityIntroJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_intro_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJOURNEYIDWISESDK: {
          if ("layout/activity_journey_jaltezo_sdk_0".equals(tag)) {
            return new ActivityJourneyJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for activity_journey_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTLISTITEM: {
          if ("layout/document_list_item_0".equals(tag)) {
            return new DocumentListItemBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for document_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERAIDWISESDK: {
          if ("layout/fragment_camera_jaltezo_sdk_0".equals(tag)) {
            return new FragmentCameraJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCUMENTCATEGORYIDWISESDK: {
          if ("layout/fragment_document_category_jaltezo_sdk_0".equals(tag)) {
            return new FragmentDocumentCategoryJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_document_category_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCUMENTCONFIRMIDWISESDK: {
          if ("layout/fragment_document_confirm_jaltezo_sdk_0".equals(tag)) {
            return new FragmentDocumentConfirmJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_document_confirm_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCUMENTIDWISESDK: {
          if ("layout/fragment_document_jaltezo_sdk_0".equals(tag)) {
            return new FragmentDocumentJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_document_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTERRORFEEDBACKIDWISESDK: {
          if ("layout/fragment_error_feedback_jaltezo_sdk_0".equals(tag)) {
            return new FragmentErrorFeedbackJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_error_feedback_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEIDWISESDK: {
          if ("layout/fragment_home_jaltezo_sdk_0".equals(tag)) {
            return new FragmentHomeJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIDWISESDKVIDEOPLAYER: {
          if ("layout/fragment_jaltezo_sdk_video_player_0".equals(tag)) {
            return new FragmentJaltezoSdkVideoPlayerBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_jaltezo_sdk_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUIDWISESDK: {
          if ("layout/fragment_menu_jaltezo_sdk_0".equals(tag)) {
            return new FragmentMenuJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELFIECONFIRMIDWISESDK: {
          if ("layout/fragment_selfie_confirm_jaltezo_sdk_0".equals(tag)) {
            return new FragmentSelfieConfirmJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_selfie_confirm_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELFIEIDWISESDK: {
          if ("layout/fragment_selfie_jaltezo_sdk_0".equals(tag)) {
            return new FragmentSelfieJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_selfie_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTEPSMENUIDWISESDK: {
          if ("layout/fragment_steps_menu_jaltezo_sdk_0".equals(tag)) {
            return new FragmentStepsMenuJaltezoSdkBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_steps_menu_jaltezo_sdk is invalid. Received: " + tag);
        }
        case  LAYOUT_IDWISELAYOUTGUIDELINES: {
          if ("layout/jaltezo_layout_guidelines_0".equals(tag)) {
            // This binding takes an array of root views, so the single view is wrapped in a
            // one-element array; the array overload below uses the same constructor.
            return new JaltezoLayoutGuidelinesBindingImpl(mapper, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for jaltezo_layout_guidelines is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMIDWISEBINDINGVARIABLES: {
          if ("layout/item_jaltezo_binding_variables_0".equals(tag)) {
            return new ItemJaltezoBindingVariablesBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for item_jaltezo_binding_variables is invalid. Received: " + tag);
        }
        case  LAYOUT_STEPPROGRESS: {
          if ("layout/step_progress_0".equals(tag)) {
            return new StepProgressBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for step_progress is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Builds a binding for a layout inflated with several root views. Only the guidelines layout is
   * handled here, and the tag is read from the first view alone.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // Null or empty input returns null before the lookup, which also keeps views[0] in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root is checked; the tags of the other roots are not read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Known layouts other than the guidelines one match no case and fall through to return null
      // rather than throwing.
      switch(localizedLayoutId) {
        case  LAYOUT_IDWISELAYOUTGUIDELINES: {
          if ("layout/jaltezo_layout_guidelines_0".equals(tag)) {
            return new JaltezoLayoutGuidelinesBindingImpl(mapper, views);
          }
          throw new IllegalArgumentException("The tag for jaltezo_layout_guidelines is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Does the reverse of the tag checks: it maps a tag string such as "layout/step_progress_0" to
   * R.layout.step_progress. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, and that is turned into 0, the same value
    // returned for a null tag.
    Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for ids 0 to 8 and null for any other id, since SparseArray.get
   * yields null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BrIdNames.brIdToName.get(localId);
    return tmpVal;
  }

  /**
   * Holds the same id-to-name pairs as BR in this package; the two must change together for names
   * to match ids.
   */
  public static class BrIdNames {
    public static final SparseArray<String> brIdToName = new SparseArray<String>(9);
    static {
      // Keys match the BR constants; for example, BR.viewModel is 8 and maps to "viewModel".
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

  /**
   * Its 17 tag strings are the ones getDataBinder expects, so renaming a tag in one place but not
   * the other makes getLayoutId and the tag checks disagree.
   */
  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(17);
    static {
      // Each key is the layout's name with a "layout/" prefix and an "_0" suffix, the same form
      // that getDataBinder compares against.
      tagToLayoutId.put("layout/activity_intro_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.activity_intro_jaltezo_sdk);
      tagToLayoutId.put("layout/activity_journey_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.activity_journey_jaltezo_sdk);
      tagToLayoutId.put("layout/document_list_item_0", com.jaltezo.sdk.R.layout.document_list_item);
      tagToLayoutId.put("layout/fragment_camera_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_camera_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_document_category_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_document_category_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_document_confirm_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_document_confirm_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_document_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_document_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_error_feedback_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_error_feedback_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_home_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_home_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_jaltezo_sdk_video_player_0", com.jaltezo.sdk.R.layout.fragment_jaltezo_sdk_video_player);
      tagToLayoutId.put("layout/fragment_menu_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_menu_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_selfie_confirm_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_selfie_confirm_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_selfie_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_selfie_jaltezo_sdk);
      tagToLayoutId.put("layout/fragment_steps_menu_jaltezo_sdk_0", com.jaltezo.sdk.R.layout.fragment_steps_menu_jaltezo_sdk);
      tagToLayoutId.put("layout/jaltezo_layout_guidelines_0", com.jaltezo.sdk.R.layout.jaltezo_layout_guidelines);
      tagToLayoutId.put("layout/item_jaltezo_binding_variables_0", com.jaltezo.sdk.R.layout.item_jaltezo_binding_variables);
      tagToLayoutId.put("layout/step_progress_0", com.jaltezo.sdk.R.layout.step_progress);
    }
  }
}
