/*
 * Resolves Android layout resources to their binding classes and back. A layout resource id is
 * first translated through INTERNAL_LAYOUT_ID_LOOKUP into a dense internal number from 1 to 62.
 * getDataBinder splits that number into groups of fifty and hands it to
 * internalGetViewDataBinding0 or internalGetViewDataBinding1. Their switches check the root view's
 * tag against the exact "layout/<name>_0" string before constructing the matching binding object.
 * getLayoutId runs the opposite way, from such a tag string to the resource id through
 * InnerLayoutIdLookup, and convertBrIdToString returns the name stored for ids 0 to 4 in
 * InnerBrLookup; every table is static and filled once during class initialization.
 */
package com.selmenia.android.medoly;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.databinding.ActivityMainBindingImpl;
import com.selmenia.android.medoly.databinding.ActivitySearchBindingImpl;
import com.selmenia.android.medoly.databinding.ActivitySettingsBindingImpl;
import com.selmenia.android.medoly.databinding.DialogElementVisibilityBindingImpl;
import com.selmenia.android.medoly.databinding.DialogElementVisibilityFilterEditBindingImpl;
import com.selmenia.android.medoly.databinding.DialogElementVisibilityFilterListBindingImpl;
import com.selmenia.android.medoly.databinding.DialogEncodingBindingImpl;
import com.selmenia.android.medoly.databinding.DialogErrorInitializeBindingImpl;
import com.selmenia.android.medoly.databinding.DialogExitBindingImpl;
import com.selmenia.android.medoly.databinding.DialogFileBindingImpl;
import com.selmenia.android.medoly.databinding.DialogInsertActionBindingImpl;
import com.selmenia.android.medoly.databinding.DialogOutputDeviceItemBindingImpl;
import com.selmenia.android.medoly.databinding.DialogPlayingTimeBindingImpl;
import com.selmenia.android.medoly.databinding.DialogPlaylistControlBindingImpl;
import com.selmenia.android.medoly.databinding.DialogPlaylistOptionBindingImpl;
import com.selmenia.android.medoly.databinding.DialogPluginBindingImpl;
import com.selmenia.android.medoly.databinding.DialogQueueParamEditBindingImpl;
import com.selmenia.android.medoly.databinding.DialogQueueParamListBindingImpl;
import com.selmenia.android.medoly.databinding.DialogQueueParamMatchBindingImpl;
import com.selmenia.android.medoly.databinding.DialogRemoveQueueBindingImpl;
import com.selmenia.android.medoly.databinding.DialogSortBindingImpl;
import com.selmenia.android.medoly.databinding.DialogViewStyleBindingImpl;
import com.selmenia.android.medoly.databinding.DialogVolumeBindingImpl;
import com.selmenia.android.medoly.databinding.FragmentSearchFormBindingImpl;
import com.selmenia.android.medoly.databinding.FragmentSearchListBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutCheckSingleItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutDrawerItemActionBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutDrawerItemAppBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutElementVisibilityFilterItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutFileItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutMainControlLoopBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutMainControlPlayBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutMainControlSeekBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutOutputDeviceItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutPlaylistItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutPluginEventItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutPluginExecuteItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutPropertyHeaderBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutPropertyItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutQueueItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutQueueParamCheckItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutQueueParamEditItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutQueueParamItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutRecentlyHeadBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutRecentlyItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutSearchFooterBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutSearchHeaderBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutSearchItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutSortItemBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutTabFaceBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutTabPropertyBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutTabQueueBindingImpl;
import com.selmenia.android.medoly.databinding.LayoutTabwidgetBindingImpl;
import com.selmenia.android.medoly.databinding.PopupLoopBindingImpl;
import com.selmenia.android.medoly.databinding.PopupSequenceBindingImpl;
import com.selmenia.android.medoly.databinding.PopupTabFaceBindingImpl;
import com.selmenia.android.medoly.databinding.PopupTabPropertyBindingImpl;
import com.selmenia.android.medoly.databinding.PopupTabQueueBindingImpl;
import com.selmenia.android.medoly.databinding.TextviewDropdownItemSmallBindingImpl;
import com.selmenia.android.medoly.databinding.TextviewTabBindingImpl;
import com.selmenia.android.medoly.databinding.TextviewTitleBindingImpl;
import com.selmenia.android.medoly.databinding.ToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constructor holds no state. Every table is static, so any number of instances behave
   * identically and can share the same lookups.
   */
  public DataBinderMapperImpl() {
  }
  /**
   * Internal layout numbers run contiguously from 1 to 62 in the same order as the imports. They
   * must stay above zero because getDataBinder treats a lookup result of 0 as an unknown layout.
   * Their value also decides the dispatch group: (n-1)/50 sends 1..50 to
   * internalGetViewDataBinding0 and 51..62 to internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;
  private static final int LAYOUT_ACTIVITYSEARCH = 2;
  private static final int LAYOUT_ACTIVITYSETTINGS = 3;
  private static final int LAYOUT_DIALOGELEMENTVISIBILITY = 4;
  private static final int LAYOUT_DIALOGELEMENTVISIBILITYFILTEREDIT = 5;
  private static final int LAYOUT_DIALOGELEMENTVISIBILITYFILTERLIST = 6;
  private static final int LAYOUT_DIALOGENCODING = 7;
  private static final int LAYOUT_DIALOGERRORINITIALIZE = 8;
  private static final int LAYOUT_DIALOGEXIT = 9;
  private static final int LAYOUT_DIALOGFILE = 10;
  private static final int LAYOUT_DIALOGINSERTACTION = 11;
  private static final int LAYOUT_DIALOGOUTPUTDEVICEITEM = 12;
  private static final int LAYOUT_DIALOGPLAYINGTIME = 13;
  private static final int LAYOUT_DIALOGPLAYLISTCONTROL = 14;
  private static final int LAYOUT_DIALOGPLAYLISTOPTION = 15;
  private static final int LAYOUT_DIALOGPLUGIN = 16;
  private static final int LAYOUT_DIALOGQUEUEPARAMEDIT = 17;
  private static final int LAYOUT_DIALOGQUEUEPARAMLIST = 18;
  private static final int LAYOUT_DIALOGQUEUEPARAMMATCH = 19;
  private static final int LAYOUT_DIALOGREMOVEQUEUE = 20;
  private static final int LAYOUT_DIALOGSORT = 21;
  private static final int LAYOUT_DIALOGVIEWSTYLE = 22;
  private static final int LAYOUT_DIALOGVOLUME = 23;
  private static final int LAYOUT_FRAGMENTSEARCHFORM = 24;
  private static final int LAYOUT_FRAGMENTSEARCHLIST = 25;
  private static final int LAYOUT_LAYOUTCHECKSINGLEITEM = 26;
  private static final int LAYOUT_LAYOUTDRAWERITEMACTION = 27;
  private static final int LAYOUT_LAYOUTDRAWERITEMAPP = 28;
  private static final int LAYOUT_LAYOUTELEMENTVISIBILITYFILTERITEM = 29;
  private static final int LAYOUT_LAYOUTFILEITEM = 30;
  private static final int LAYOUT_LAYOUTMAINCONTROLLOOP = 31;
  private static final int LAYOUT_LAYOUTMAINCONTROLPLAY = 32;
  private static final int LAYOUT_LAYOUTMAINCONTROLSEEK = 33;
  private static final int LAYOUT_LAYOUTOUTPUTDEVICEITEM = 34;
  private static final int LAYOUT_LAYOUTPLAYLISTITEM = 35;
  private static final int LAYOUT_LAYOUTPLUGINEVENTITEM = 36;
  private static final int LAYOUT_LAYOUTPLUGINEXECUTEITEM = 37;
  private static final int LAYOUT_LAYOUTPROPERTYHEADER = 38;
  private static final int LAYOUT_LAYOUTPROPERTYITEM = 39;
  private static final int LAYOUT_LAYOUTQUEUEITEM = 40;
  private static final int LAYOUT_LAYOUTQUEUEPARAMCHECKITEM = 41;
  private static final int LAYOUT_LAYOUTQUEUEPARAMEDITITEM = 42;
  private static final int LAYOUT_LAYOUTQUEUEPARAMITEM = 43;
  private static final int LAYOUT_LAYOUTRECENTLYHEAD = 44;
  private static final int LAYOUT_LAYOUTRECENTLYITEM = 45;
  private static final int LAYOUT_LAYOUTSEARCHFOOTER = 46;
  private static final int LAYOUT_LAYOUTSEARCHHEADER = 47;
  private static final int LAYOUT_LAYOUTSEARCHITEM = 48;
  private static final int LAYOUT_LAYOUTSORTITEM = 49;
  /**
   * LAYOUT_LAYOUTTABFACE = 50 is the last number in group 0, because (50-1)/50 = 0, so its case
   * must live in internalGetViewDataBinding0.
   */
  private static final int LAYOUT_LAYOUTTABFACE = 50;
  /**
   * LAYOUT_LAYOUTTABPROPERTY = 51 is the first number of group 1, because (51-1)/50 = 1. This
   * constant and every later one is handled in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_LAYOUTTABPROPERTY = 51;
  private static final int LAYOUT_LAYOUTTABQUEUE = 52;
  private static final int LAYOUT_LAYOUTTABWIDGET = 53;
  private static final int LAYOUT_POPUPLOOP = 54;
  private static final int LAYOUT_POPUPSEQUENCE = 55;
  private static final int LAYOUT_POPUPTABFACE = 56;
  private static final int LAYOUT_POPUPTABPROPERTY = 57;
  private static final int LAYOUT_POPUPTABQUEUE = 58;
  private static final int LAYOUT_TEXTVIEWDROPDOWNITEMSMALL = 59;
  private static final int LAYOUT_TEXTVIEWTAB = 60;
  private static final int LAYOUT_TEXTVIEWTITLE = 61;
  /**
   * 62 is the highest number and equals the count of layouts; it also sizes both lookup tables. A
   * new layout numbered 63 to 100 would still fall in group 1. A layout numbered 101 or more would
   * compute group 2, for which getDataBinder has no case.
   */
  private static final int LAYOUT_TOOLBAR = 62;
  /**
   * Maps platform layout resource ids, which are large and sparse, to the small internal numbers.
   * SparseIntArray.get returns 0 for a key that was never put, which is why no internal number may
   * be 0. The initial capacity of 62 matches the number of put calls below, so the array does not
   * have to grow while it is being filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(62);
  static {
    // Filled once in the static initializer, which finishes before any method of the class can
    // run, so lookups never see a partial table. If the same resource id were put twice, the later
    // put would replace the earlier mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_element_visibility, LAYOUT_DIALOGELEMENTVISIBILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_edit, LAYOUT_DIALOGELEMENTVISIBILITYFILTEREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_list, LAYOUT_DIALOGELEMENTVISIBILITYFILTERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_encoding, LAYOUT_DIALOGENCODING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_error_initialize, LAYOUT_DIALOGERRORINITIALIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_exit, LAYOUT_DIALOGEXIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_file, LAYOUT_DIALOGFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_insert_action, LAYOUT_DIALOGINSERTACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_output_device_item, LAYOUT_DIALOGOUTPUTDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_playing_time, LAYOUT_DIALOGPLAYINGTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_playlist_control, LAYOUT_DIALOGPLAYLISTCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_playlist_option, LAYOUT_DIALOGPLAYLISTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_plugin, LAYOUT_DIALOGPLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_queue_param_edit, LAYOUT_DIALOGQUEUEPARAMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_queue_param_list, LAYOUT_DIALOGQUEUEPARAMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_queue_param_match, LAYOUT_DIALOGQUEUEPARAMMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_remove_queue, LAYOUT_DIALOGREMOVEQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_sort, LAYOUT_DIALOGSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_view_style, LAYOUT_DIALOGVIEWSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.dialog_volume, LAYOUT_DIALOGVOLUME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.fragment_search_form, LAYOUT_FRAGMENTSEARCHFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.fragment_search_list, LAYOUT_FRAGMENTSEARCHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_check_single_item, LAYOUT_LAYOUTCHECKSINGLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_drawer_item_action, LAYOUT_LAYOUTDRAWERITEMACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_drawer_item_app, LAYOUT_LAYOUTDRAWERITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_element_visibility_filter_item, LAYOUT_LAYOUTELEMENTVISIBILITYFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_file_item, LAYOUT_LAYOUTFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_main_control_loop, LAYOUT_LAYOUTMAINCONTROLLOOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_main_control_play, LAYOUT_LAYOUTMAINCONTROLPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_main_control_seek, LAYOUT_LAYOUTMAINCONTROLSEEK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_output_device_item, LAYOUT_LAYOUTOUTPUTDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_playlist_item, LAYOUT_LAYOUTPLAYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_plugin_event_item, LAYOUT_LAYOUTPLUGINEVENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_plugin_execute_item, LAYOUT_LAYOUTPLUGINEXECUTEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_property_header, LAYOUT_LAYOUTPROPERTYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_property_item, LAYOUT_LAYOUTPROPERTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_queue_item, LAYOUT_LAYOUTQUEUEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_queue_param_check_item, LAYOUT_LAYOUTQUEUEPARAMCHECKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_queue_param_edit_item, LAYOUT_LAYOUTQUEUEPARAMEDITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_queue_param_item, LAYOUT_LAYOUTQUEUEPARAMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_recently_head, LAYOUT_LAYOUTRECENTLYHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_recently_item, LAYOUT_LAYOUTRECENTLYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_search_footer, LAYOUT_LAYOUTSEARCHFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_search_header, LAYOUT_LAYOUTSEARCHHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_search_item, LAYOUT_LAYOUTSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_sort_item, LAYOUT_LAYOUTSORTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_tab_face, LAYOUT_LAYOUTTABFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_tab_property, LAYOUT_LAYOUTTABPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_tab_queue, LAYOUT_LAYOUTTABQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.layout_tabwidget, LAYOUT_LAYOUTTABWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.popup_loop, LAYOUT_POPUPLOOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.popup_sequence, LAYOUT_POPUPSEQUENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.popup_tab_face, LAYOUT_POPUPTABFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.popup_tab_property, LAYOUT_POPUPTABPROPERTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.popup_tab_queue, LAYOUT_POPUPTABQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.textview_dropdown_item_small, LAYOUT_TEXTVIEWDROPDOWNITEMSMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.textview_tab, LAYOUT_TEXTVIEWTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.textview_title, LAYOUT_TEXTVIEWTITLE);
    // Last of the 62 puts: the resource id for toolbar maps to 62, the highest internal number,
    // which routes to group 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selmenia.android.medoly.R.layout.toolbar, LAYOUT_TOOLBAR);
  }
  /**
   * Builds the binding object for a single inflated root view. It returns null when layoutId is
   * not in INTERNAL_LAYOUT_ID_LOOKUP, meaning this mapper has no binding for that layout. It
   * throws RuntimeException when the layout is known but the view has no tag, and the inner
   * methods throw IllegalArgumentException when the tag does not match. Example: for
   * R.layout.toolbar the lookup yields 62, (62-1)/50 = 1, and internalGetViewDataBinding1
   * constructs ToolbarBindingImpl if the tag is "layout/toolbar_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown id yields 0 from SparseIntArray.get and never a negative number, since only 1..62
    // were stored. The > 0 test below therefore separates known layouts from unknown ones.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before dispatch because every inner case compares it with the layout's
      // expected tag string. A null tag is rejected here with a RuntimeException, so the inner
      // methods never receive null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division by 50 splits the 62 internal numbers between two switch methods: 1..50
      // give 0 and 51..62 give 1. Example: dialog_volume is 23, and (23-1)/50 = 0. popup_loop is
      // 54, and (54-1)/50 = 1.
      switch((localizedLayoutId-1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP. No tag check happens for
    // such ids, so an untagged view of an unknown layout gives null rather than an exception.
    return null;
  }
  /**
   * Overload for layouts whose inflated result is an array of root views. It returns null at once
   * for a null or empty array. For a known layout it reads only the first view's tag and throws
   * when that tag is null. In every other case, including a known layout whose first view is
   * tagged, it returns null, since none of the layouts here has a multi-view case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Checked before indexing views[0], so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id translation as the single-view method. An unknown id returns 0 and skips
    // the tag check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch in this overload, so a known layout whose first view carries a tag also
    // ends here with null.
    return null;
  }
  /**
   * Inverse lookup from a tag string of the form "layout/<name>_0" to the platform layout resource
   * id. It returns 0 for a null tag or for one absent from InnerLayoutIdLookup, so 0 means the tag
   * is not handled by this mapper. Example: "layout/dialog_exit_0" returns R.layout.dialog_exit,
   * while "layout/dialog_exit_1" returns 0 because only the _0 suffix is registered.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here for null also avoids initializing InnerLayoutIdLookup when no lookup is
    // needed. HashMap.get(null) would simply return null as well, giving the same result of 0.
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integer values, and a missing key gives null. The next line turns that
    // null into 0 instead of letting auto-unboxing throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  /**
   * Returns the name registered for an id in InnerBrLookup for ids 0 to 4. SparseArray.get returns
   * null for any other id, and that null is passed straight back to the caller. Example: 2 gives
   * "elementVisibility", while 7 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here loads InnerBrLookup and runs its static block, filling all five entries
    // before the get executes.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }
  /**
   * Returns a new one-element list on each call, holding a fresh instance of the androidx
   * baseAdapters mapper as this mapper's single dependency. The list is created with capacity 1 to
   * match that entry. Each caller gets its own list, so changing it does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The name is fully qualified because that class shares the simple name DataBinderMapperImpl.
    // An import of it would clash with the declaration of this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  /**
   * Handles internal numbers 1 to 50, the values for which (n-1)/50 is 0. Each case accepts only
   * one exact tag string, built as "layout/" plus the layout name plus "_0", and constructs that
   * layout's binding from the component and root view. Any other tag, including one that is not a
   * String, raises IllegalArgumentException naming the layout and showing the received tag.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    // The case labels are compile-time int constants, so their order does not matter. Each
    // constant must appear in exactly one of the two methods: the one its group index selects in
    // getDataBinder.
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYMAIN: {
        // The constant string is on the left of equals, so the call works for any tag object. A
        // tag of a different type, such as an Integer, is simply unequal and leads to the
        // exception below.
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(bindingComponent, view);
        }
        // Throwing here rather than returning null reports a root view that belongs to a known
        // layout but carries some other tag. The message is built by string concatenation, which
        // uses the tag's toString.
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCH: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGELEMENTVISIBILITY: {
        if ("layout/dialog_element_visibility_0".equals(tag)) {
          return new DialogElementVisibilityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_element_visibility is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGELEMENTVISIBILITYFILTEREDIT: {
        if ("layout/dialog_element_visibility_filter_edit_0".equals(tag)) {
          return new DialogElementVisibilityFilterEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_element_visibility_filter_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGELEMENTVISIBILITYFILTERLIST: {
        if ("layout/dialog_element_visibility_filter_list_0".equals(tag)) {
          return new DialogElementVisibilityFilterListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_element_visibility_filter_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGENCODING: {
        if ("layout/dialog_encoding_0".equals(tag)) {
          return new DialogEncodingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_encoding is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGERRORINITIALIZE: {
        if ("layout/dialog_error_initialize_0".equals(tag)) {
          return new DialogErrorInitializeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_error_initialize is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEXIT: {
        if ("layout/dialog_exit_0".equals(tag)) {
          return new DialogExitBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_exit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFILE: {
        if ("layout/dialog_file_0".equals(tag)) {
          return new DialogFileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_file is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINSERTACTION: {
        if ("layout/dialog_insert_action_0".equals(tag)) {
          return new DialogInsertActionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_insert_action is invalid. Received: " + tag);
      }
      // dialog_output_device_item is number 12 and has its own binding class.
      // layout_output_device_item, number 34 further down, is a separate layout with a separate
      // tag, so a view of one is never bound as the other.
      case  LAYOUT_DIALOGOUTPUTDEVICEITEM: {
        if ("layout/dialog_output_device_item_0".equals(tag)) {
          return new DialogOutputDeviceItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_output_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLAYINGTIME: {
        if ("layout/dialog_playing_time_0".equals(tag)) {
          return new DialogPlayingTimeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_playing_time is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLAYLISTCONTROL: {
        if ("layout/dialog_playlist_control_0".equals(tag)) {
          return new DialogPlaylistControlBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_playlist_control is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLAYLISTOPTION: {
        if ("layout/dialog_playlist_option_0".equals(tag)) {
          return new DialogPlaylistOptionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_playlist_option is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPLUGIN: {
        if ("layout/dialog_plugin_0".equals(tag)) {
          return new DialogPluginBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_plugin is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGQUEUEPARAMEDIT: {
        if ("layout/dialog_queue_param_edit_0".equals(tag)) {
          return new DialogQueueParamEditBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_queue_param_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGQUEUEPARAMLIST: {
        if ("layout/dialog_queue_param_list_0".equals(tag)) {
          return new DialogQueueParamListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_queue_param_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGQUEUEPARAMMATCH: {
        if ("layout/dialog_queue_param_match_0".equals(tag)) {
          return new DialogQueueParamMatchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_queue_param_match is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREMOVEQUEUE: {
        if ("layout/dialog_remove_queue_0".equals(tag)) {
          return new DialogRemoveQueueBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_remove_queue is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSORT: {
        if ("layout/dialog_sort_0".equals(tag)) {
          return new DialogSortBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sort is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVIEWSTYLE: {
        if ("layout/dialog_view_style_0".equals(tag)) {
          return new DialogViewStyleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_view_style is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVOLUME: {
        if ("layout/dialog_volume_0".equals(tag)) {
          return new DialogVolumeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_volume is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHFORM: {
        if ("layout/fragment_search_form_0".equals(tag)) {
          return new FragmentSearchFormBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_form is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSEARCHLIST: {
        if ("layout/fragment_search_list_0".equals(tag)) {
          return new FragmentSearchListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHECKSINGLEITEM: {
        if ("layout/layout_check_single_item_0".equals(tag)) {
          return new LayoutCheckSingleItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_check_single_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDRAWERITEMACTION: {
        if ("layout/layout_drawer_item_action_0".equals(tag)) {
          return new LayoutDrawerItemActionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_drawer_item_action is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDRAWERITEMAPP: {
        if ("layout/layout_drawer_item_app_0".equals(tag)) {
          return new LayoutDrawerItemAppBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_drawer_item_app is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTELEMENTVISIBILITYFILTERITEM: {
        if ("layout/layout_element_visibility_filter_item_0".equals(tag)) {
          return new LayoutElementVisibilityFilterItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_element_visibility_filter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEITEM: {
        if ("layout/layout_file_item_0".equals(tag)) {
          return new LayoutFileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMAINCONTROLLOOP: {
        if ("layout/layout_main_control_loop_0".equals(tag)) {
          return new LayoutMainControlLoopBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_control_loop is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMAINCONTROLPLAY: {
        if ("layout/layout_main_control_play_0".equals(tag)) {
          return new LayoutMainControlPlayBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_control_play is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTMAINCONTROLSEEK: {
        if ("layout/layout_main_control_seek_0".equals(tag)) {
          return new LayoutMainControlSeekBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_control_seek is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTOUTPUTDEVICEITEM: {
        if ("layout/layout_output_device_item_0".equals(tag)) {
          return new LayoutOutputDeviceItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_output_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLAYLISTITEM: {
        if ("layout/layout_playlist_item_0".equals(tag)) {
          return new LayoutPlaylistItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_playlist_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLUGINEVENTITEM: {
        if ("layout/layout_plugin_event_item_0".equals(tag)) {
          return new LayoutPluginEventItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_plugin_event_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPLUGINEXECUTEITEM: {
        if ("layout/layout_plugin_execute_item_0".equals(tag)) {
          return new LayoutPluginExecuteItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_plugin_execute_item is invalid. Received: " + tag);
      }
      // layout_property_header and layout_property_item, numbers 38 and 39, have distinct tags. A
      // root view tagged for one but passed with the other's resource id fails with
      // IllegalArgumentException rather than being bound to the wrong class.
      case  LAYOUT_LAYOUTPROPERTYHEADER: {
        if ("layout/layout_property_header_0".equals(tag)) {
          return new LayoutPropertyHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_property_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPROPERTYITEM: {
        if ("layout/layout_property_item_0".equals(tag)) {
          return new LayoutPropertyItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_property_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTQUEUEITEM: {
        if ("layout/layout_queue_item_0".equals(tag)) {
          return new LayoutQueueItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_queue_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTQUEUEPARAMCHECKITEM: {
        if ("layout/layout_queue_param_check_item_0".equals(tag)) {
          return new LayoutQueueParamCheckItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_queue_param_check_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTQUEUEPARAMEDITITEM: {
        if ("layout/layout_queue_param_edit_item_0".equals(tag)) {
          return new LayoutQueueParamEditItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_queue_param_edit_item is invalid. Received: " + tag);
      }
      // Tag comparison is exact. "layout/layout_queue_param_item_0" matches only this case, number
      // 43, and not the check or edit variants at 41 and 42, even though their names share a
      // prefix.
      case  LAYOUT_LAYOUTQUEUEPARAMITEM: {
        if ("layout/layout_queue_param_item_0".equals(tag)) {
          return new LayoutQueueParamItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_queue_param_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRECENTLYHEAD: {
        if ("layout/layout_recently_head_0".equals(tag)) {
          return new LayoutRecentlyHeadBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_recently_head is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTRECENTLYITEM: {
        if ("layout/layout_recently_item_0".equals(tag)) {
          return new LayoutRecentlyItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_recently_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHFOOTER: {
        if ("layout/layout_search_footer_0".equals(tag)) {
          return new LayoutSearchFooterBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHHEADER: {
        if ("layout/layout_search_header_0".equals(tag)) {
          return new LayoutSearchHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_header is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHITEM: {
        if ("layout/layout_search_item_0".equals(tag)) {
          return new LayoutSearchItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSORTITEM: {
        if ("layout/layout_sort_item_0".equals(tag)) {
          return new LayoutSortItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_sort_item is invalid. Received: " + tag);
      }
      // Number 50 is the last value in group 0. getDataBinder sends 50 only to this method, so
      // moving this case to the other method would leave it unreachable.
      case  LAYOUT_LAYOUTTABFACE: {
        if ("layout/layout_tab_face_0".equals(tag)) {
          return new LayoutTabFaceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_face is invalid. Received: " + tag);
      }
    }
    return null;
  }
  /**
   * Handles internal numbers 51 to 62, the values for which (n-1)/50 is 1, by the same rule as
   * internalGetViewDataBinding0. An exact tag match constructs the binding, and anything else
   * raises IllegalArgumentException. A new layout numbered up to 100 would also belong in this
   * method.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Number 51 is the first value in group 1, because (51-1)/50 = 1.
      case  LAYOUT_LAYOUTTABPROPERTY: {
        if ("layout/layout_tab_property_0".equals(tag)) {
          return new LayoutTabPropertyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_property is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTABQUEUE: {
        if ("layout/layout_tab_queue_0".equals(tag)) {
          return new LayoutTabQueueBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_tab_queue is invalid. Received: " + tag);
      }
      // The layout_tabwidget tag, for number 53, has no underscore inside "tabwidget", unlike the
      // neighbouring "layout_tab_property" and "layout_tab_queue". The tag must match the layout
      // name character for character.
      case  LAYOUT_LAYOUTTABWIDGET: {
        if ("layout/layout_tabwidget_0".equals(tag)) {
          return new LayoutTabwidgetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_tabwidget is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPLOOP: {
        if ("layout/popup_loop_0".equals(tag)) {
          return new PopupLoopBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_loop is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPSEQUENCE: {
        if ("layout/popup_sequence_0".equals(tag)) {
          return new PopupSequenceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_sequence is invalid. Received: " + tag);
      }
      // popup_tab_face, number 56, and layout_tab_face, number 50, are separate layouts in
      // different groups. Their cases therefore live in different methods even though the names
      // are similar.
      case  LAYOUT_POPUPTABFACE: {
        if ("layout/popup_tab_face_0".equals(tag)) {
          return new PopupTabFaceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_tab_face is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPTABPROPERTY: {
        if ("layout/popup_tab_property_0".equals(tag)) {
          return new PopupTabPropertyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_tab_property is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPTABQUEUE: {
        if ("layout/popup_tab_queue_0".equals(tag)) {
          return new PopupTabQueueBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_tab_queue is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTVIEWDROPDOWNITEMSMALL: {
        if ("layout/textview_dropdown_item_small_0".equals(tag)) {
          return new TextviewDropdownItemSmallBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for textview_dropdown_item_small is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTVIEWTAB: {
        if ("layout/textview_tab_0".equals(tag)) {
          return new TextviewTabBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for textview_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTVIEWTITLE: {
        if ("layout/textview_title_0".equals(tag)) {
          return new TextviewTitleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for textview_title is invalid. Received: " + tag);
      }
      // Number 62 is the highest internal number, and (62-1)/50 = 1 places it in this method.
      case  LAYOUT_TOOLBAR: {
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
    }
    return null;
  }
  /**
   * Holds the string for each id from 0 to 4 that convertBrIdToString accepts, in a SparseArray
   * sized exactly for its five entries. As a static nested class, it is initialized on the first
   * access to sKeys, and that access comes only from convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);
    static {
      // Id 0 maps to "_all", and the other four ids follow in order from 1 to 4. SparseArray finds
      // each key by binary search over the five sorted keys.
      sKeys.put(0, "_all");
      sKeys.put(1, "dialog");
      sKeys.put(2, "elementVisibility");
      sKeys.put(3, "elementVisibilityFilter");
      sKeys.put(4, "param");
    }
  }
  /**
   * Reverse table from tag strings to layout resource ids, used only by getLayoutId. It covers the
   * same 62 layouts as INTERNAL_LAYOUT_ID_LOOKUP, and each key is the exact tag that the matching
   * switch case accepts. A tag found here and the resource id it returns therefore lead
   * getDataBinder to the same binding. As a nested holder class, it is filled on first use rather
   * than when DataBinderMapperImpl loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are compared with String.hashCode and equals, so lookups are case-sensitive and need
     * the full "layout/<name>_0" form.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(62);
    static {
      // Each tag string here must stay identical to the one tested in the corresponding switch
      // case. If they differed, getLayoutId would return an id whose binding construction then
      // rejects that very tag.
      sKeys.put("layout/activity_main_0", com.selmenia.android.medoly.R.layout.activity_main);
      sKeys.put("layout/activity_search_0", com.selmenia.android.medoly.R.layout.activity_search);
      sKeys.put("layout/activity_settings_0", com.selmenia.android.medoly.R.layout.activity_settings);
      sKeys.put("layout/dialog_element_visibility_0", com.selmenia.android.medoly.R.layout.dialog_element_visibility);
      sKeys.put("layout/dialog_element_visibility_filter_edit_0", com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_edit);
      sKeys.put("layout/dialog_element_visibility_filter_list_0", com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_list);
      sKeys.put("layout/dialog_encoding_0", com.selmenia.android.medoly.R.layout.dialog_encoding);
      sKeys.put("layout/dialog_error_initialize_0", com.selmenia.android.medoly.R.layout.dialog_error_initialize);
      sKeys.put("layout/dialog_exit_0", com.selmenia.android.medoly.R.layout.dialog_exit);
      sKeys.put("layout/dialog_file_0", com.selmenia.android.medoly.R.layout.dialog_file);
      sKeys.put("layout/dialog_insert_action_0", com.selmenia.android.medoly.R.layout.dialog_insert_action);
      sKeys.put("layout/dialog_output_device_item_0", com.selmenia.android.medoly.R.layout.dialog_output_device_item);
      sKeys.put("layout/dialog_playing_time_0", com.selmenia.android.medoly.R.layout.dialog_playing_time);
      sKeys.put("layout/dialog_playlist_control_0", com.selmenia.android.medoly.R.layout.dialog_playlist_control);
      sKeys.put("layout/dialog_playlist_option_0", com.selmenia.android.medoly.R.layout.dialog_playlist_option);
      sKeys.put("layout/dialog_plugin_0", com.selmenia.android.medoly.R.layout.dialog_plugin);
      sKeys.put("layout/dialog_queue_param_edit_0", com.selmenia.android.medoly.R.layout.dialog_queue_param_edit);
      sKeys.put("layout/dialog_queue_param_list_0", com.selmenia.android.medoly.R.layout.dialog_queue_param_list);
      sKeys.put("layout/dialog_queue_param_match_0", com.selmenia.android.medoly.R.layout.dialog_queue_param_match);
      sKeys.put("layout/dialog_remove_queue_0", com.selmenia.android.medoly.R.layout.dialog_remove_queue);
      sKeys.put("layout/dialog_sort_0", com.selmenia.android.medoly.R.layout.dialog_sort);
      sKeys.put("layout/dialog_view_style_0", com.selmenia.android.medoly.R.layout.dialog_view_style);
      sKeys.put("layout/dialog_volume_0", com.selmenia.android.medoly.R.layout.dialog_volume);
      sKeys.put("layout/fragment_search_form_0", com.selmenia.android.medoly.R.layout.fragment_search_form);
      sKeys.put("layout/fragment_search_list_0", com.selmenia.android.medoly.R.layout.fragment_search_list);
      sKeys.put("layout/layout_check_single_item_0", com.selmenia.android.medoly.R.layout.layout_check_single_item);
      sKeys.put("layout/layout_drawer_item_action_0", com.selmenia.android.medoly.R.layout.layout_drawer_item_action);
      sKeys.put("layout/layout_drawer_item_app_0", com.selmenia.android.medoly.R.layout.layout_drawer_item_app);
      sKeys.put("layout/layout_element_visibility_filter_item_0", com.selmenia.android.medoly.R.layout.layout_element_visibility_filter_item);
      sKeys.put("layout/layout_file_item_0", com.selmenia.android.medoly.R.layout.layout_file_item);
      sKeys.put("layout/layout_main_control_loop_0", com.selmenia.android.medoly.R.layout.layout_main_control_loop);
      sKeys.put("layout/layout_main_control_play_0", com.selmenia.android.medoly.R.layout.layout_main_control_play);
      sKeys.put("layout/layout_main_control_seek_0", com.selmenia.android.medoly.R.layout.layout_main_control_seek);
      sKeys.put("layout/layout_output_device_item_0", com.selmenia.android.medoly.R.layout.layout_output_device_item);
      sKeys.put("layout/layout_playlist_item_0", com.selmenia.android.medoly.R.layout.layout_playlist_item);
      sKeys.put("layout/layout_plugin_event_item_0", com.selmenia.android.medoly.R.layout.layout_plugin_event_item);
      sKeys.put("layout/layout_plugin_execute_item_0", com.selmenia.android.medoly.R.layout.layout_plugin_execute_item);
      sKeys.put("layout/layout_property_header_0", com.selmenia.android.medoly.R.layout.layout_property_header);
      sKeys.put("layout/layout_property_item_0", com.selmenia.android.medoly.R.layout.layout_property_item);
      sKeys.put("layout/layout_queue_item_0", com.selmenia.android.medoly.R.layout.layout_queue_item);
      sKeys.put("layout/layout_queue_param_check_item_0", com.selmenia.android.medoly.R.layout.layout_queue_param_check_item);
      sKeys.put("layout/layout_queue_param_edit_item_0", com.selmenia.android.medoly.R.layout.layout_queue_param_edit_item);
      sKeys.put("layout/layout_queue_param_item_0", com.selmenia.android.medoly.R.layout.layout_queue_param_item);
      sKeys.put("layout/layout_recently_head_0", com.selmenia.android.medoly.R.layout.layout_recently_head);
      sKeys.put("layout/layout_recently_item_0", com.selmenia.android.medoly.R.layout.layout_recently_item);
      sKeys.put("layout/layout_search_footer_0", com.selmenia.android.medoly.R.layout.layout_search_footer);
      sKeys.put("layout/layout_search_header_0", com.selmenia.android.medoly.R.layout.layout_search_header);
      sKeys.put("layout/layout_search_item_0", com.selmenia.android.medoly.R.layout.layout_search_item);
      sKeys.put("layout/layout_sort_item_0", com.selmenia.android.medoly.R.layout.layout_sort_item);
      // On the forward path, layout_tab_face falls in group 0 and layout_tab_property in group 1.
      // This map has no grouping, so every tag is looked up in the one table.
      sKeys.put("layout/layout_tab_face_0", com.selmenia.android.medoly.R.layout.layout_tab_face);
      sKeys.put("layout/layout_tab_property_0", com.selmenia.android.medoly.R.layout.layout_tab_property);
      sKeys.put("layout/layout_tab_queue_0", com.selmenia.android.medoly.R.layout.layout_tab_queue);
      sKeys.put("layout/layout_tabwidget_0", com.selmenia.android.medoly.R.layout.layout_tabwidget);
      sKeys.put("layout/popup_loop_0", com.selmenia.android.medoly.R.layout.popup_loop);
      sKeys.put("layout/popup_sequence_0", com.selmenia.android.medoly.R.layout.popup_sequence);
      sKeys.put("layout/popup_tab_face_0", com.selmenia.android.medoly.R.layout.popup_tab_face);
      sKeys.put("layout/popup_tab_property_0", com.selmenia.android.medoly.R.layout.popup_tab_property);
      sKeys.put("layout/popup_tab_queue_0", com.selmenia.android.medoly.R.layout.popup_tab_queue);
      sKeys.put("layout/textview_dropdown_item_small_0", com.selmenia.android.medoly.R.layout.textview_dropdown_item_small);
      sKeys.put("layout/textview_tab_0", com.selmenia.android.medoly.R.layout.textview_tab);
      sKeys.put("layout/textview_title_0", com.selmenia.android.medoly.R.layout.textview_title);
      // This is the last of 62 entries, matching INTERNAL_LAYOUT_ID_LOOKUP. Any layout added must
      // appear in both tables, among the constants, and in the switch method its group number
      // selects.
      sKeys.put("layout/toolbar_0", com.selmenia.android.medoly.R.layout.toolbar);
    }
  }
}
