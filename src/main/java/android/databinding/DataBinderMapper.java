/*
 * Maps between three kinds of data-binding keys: layout resource ids to generated binding objects,
 * root-view tag strings to layout ids, and numeric field ids to field names. A tag such as
 * "layout/haf_screen_messages_0" goes through getLayoutId to become a layout id, and getDataBinder
 * switches on that id to build the binding for an inflated view, either through its static bind
 * method or, for two layouts, through a constructor. None of the lookups throws on an unknown key;
 * they return null or 0, so callers must check the result. The class holds no instance state, so
 * every method depends only on its arguments and on static tables.
 */
package android.databinding;

import android.view.View;

import at.taltetra.unterwegs.R;

import de.talnolor.android.databinding.HafEmergencyContactRowBinding;
import de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding;
import de.talnolor.android.databinding.HafKidsNavigatePageBinding;
import de.talnolor.android.databinding.HafKidsNavigatePageExpandedBinding;
import de.talnolor.android.databinding.HafKidsNavigatePageNotExpandedBinding;
import de.talnolor.android.databinding.HafKidsappAvatarBinding;
import de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding;
import de.talnolor.android.databinding.HafScreenAppInfoBinding;
import de.talnolor.android.databinding.HafScreenGlobalMessagesBinding;
import de.talnolor.android.databinding.HafScreenMessagesBinding;
import de.talnolor.android.databinding.HafScreenNewsFeedBinding;
import de.talnolor.android.databinding.HafScreenNewsFeedListBinding;
import de.talnolor.android.databinding.HafScreenNewsItemBinding;
import de.talnolor.android.databinding.HafScreenPushCenterMainBinding;
import de.talnolor.android.databinding.HafScreenSubscriptionsBinding;
import de.talnolor.android.databinding.HafScreenTakemethereInitialsEditBinding;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditBinding;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditKidsappBinding;
import de.talnolor.android.databinding.HafScreenTakemethereItemEditOnboardingBinding;
import de.talnolor.android.databinding.HafViewAlternativeJourneyItemBinding;
import de.talnolor.android.databinding.HafViewConnectionSimpleBinding;
import de.talnolor.android.databinding.HafViewGetHelpContactBinding;
import de.talnolor.android.databinding.HafViewHomeModuleDashboardBinding;
import de.talnolor.android.databinding.HafViewHomeModuleRssItemBinding;
import de.talnolor.android.databinding.HafViewKidsappJourneyBinding;
import de.talnolor.android.databinding.HafViewKidsappStartTripBinding;
import de.talnolor.android.databinding.HafViewKidsappStopBinding;
import de.talnolor.android.databinding.HafViewKidsappTransferBinding;
import de.talnolor.android.databinding.HafViewNewsFeedBinding;
import de.talnolor.android.databinding.HafViewNewsItemSummaryBinding;
import de.talnolor.android.databinding.HafViewPushChannelEntryBinding;
import de.talnolor.android.databinding.HafViewPushMessageBinding;
import de.talnolor.android.databinding.HafViewRegionSettingsEntryBinding;
import de.talnolor.android.databinding.HafViewShowPermissionButtonBinding;
import de.talnolor.android.databinding.HafViewStopLineSimpleBinding;
import de.talnolor.android.databinding.HafViewSubscriptionEntryBinding;
import de.talnolor.android.databinding.HafViewSubscriptionGroupBinding;

/**
 * The class is package-private and has no instance fields, so one instance can be shared and
 * called from anywhere without setup or call order.
 */
@SuppressWarnings("unchecked")
class DataBinderMapper {
  /**
   * A compile-time constant; as a static final int with a constant initializer, any reader gets
   * the value 19 copied in at compile time.
   */
  final static int TARGET_MIN_SDK = 19;
  /**
   * Nothing to initialise, because all lookups are switches and a static table.
   */
  public DataBinderMapper() {
  }
  /**
   * Resolves a single inflated root view. Most layouts go through the binding's static bind(view,
   * component); the two subscription layouts instead call a constructor with the view wrapped in a
   * one-element array, the same form the View[] overload uses. An id that matches no case yields
   * null, not an exception.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Layout ids come from both the app's R class and de.talnolor.android.R and share one switch.
    // They must be constant values and no two may be equal, or the switch does not compile.
    switch(layoutId) {
      // Case bodies return directly, so no case can fall through into the next one even though
      // none ends in break.
      case R.layout.haf_emergency_contact_row: {
        return HafEmergencyContactRowBinding.bind(view, bindingComponent);
      }
      // This id comes from the other R class; it still shares the switch with the app's own layout
      // ids.
      case de.talnolor.android.R.layout.haf_kids_navigate_button_finish: {
        return HafKidsNavigateButtonFinishBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_kids_navigate_page: {
        return HafKidsNavigatePageBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_kids_navigate_page_expanded: {
        return HafKidsNavigatePageExpandedBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_kids_navigate_page_not_expanded: {
        return HafKidsNavigatePageNotExpandedBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_kidsapp_avatar: {
        return HafKidsappAvatarBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line: {
        return HafNavigateSwipeCardProductLineBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_screen_app_info: {
        return HafScreenAppInfoBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_global_messages: {
        return HafScreenGlobalMessagesBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_messages: {
        return HafScreenMessagesBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_news_feed: {
        return HafScreenNewsFeedBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_news_feed_list: {
        return HafScreenNewsFeedListBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_screen_news_item: {
        return HafScreenNewsItemBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_push_center_main: {
        return HafScreenPushCenterMainBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_subscriptions: {
        return HafScreenSubscriptionsBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_takemethere_initials_edit: {
        return HafScreenTakemethereInitialsEditBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_takemethere_item_edit: {
        return HafScreenTakemethereItemEditBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_screen_takemethere_item_edit_kidsapp: {
        return HafScreenTakemethereItemEditKidsappBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_screen_takemethere_item_edit_onboarding: {
        return HafScreenTakemethereItemEditOnboardingBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_alternative_journey_item: {
        return HafViewAlternativeJourneyItemBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_connection_simple: {
        return HafViewConnectionSimpleBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_get_help_contact: {
        return HafViewGetHelpContactBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_home_module_dashboard: {
        return HafViewHomeModuleDashboardBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_home_module_rss_item: {
        return HafViewHomeModuleRssItemBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_kidsapp_journey: {
        return HafViewKidsappJourneyBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_kidsapp_start_trip: {
        return HafViewKidsappStartTripBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_kidsapp_stop: {
        return HafViewKidsappStopBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_kidsapp_transfer: {
        return HafViewKidsappTransferBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_news_feed: {
        return HafViewNewsFeedBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_news_item_summary: {
        return HafViewNewsItemSummaryBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_view_push_channel_entry: {
        return HafViewPushChannelEntryBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_push_message: {
        return HafViewPushMessageBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_view_region_settings_entry: {
        return HafViewRegionSettingsEntryBinding.bind(view, bindingComponent);
      }
      case de.talnolor.android.R.layout.haf_view_show_permission_button: {
        return HafViewShowPermissionButtonBinding.bind(view, bindingComponent);
      }
      case R.layout.haf_view_stop_line_simple: {
        return HafViewStopLineSimpleBinding.bind(view, bindingComponent);
      }
      // Unlike the cases above, this binding is built by its constructor, which takes an array of
      // root views; new View[]{view} adapts the single view to that form.
      case R.layout.haf_view_subscription_entry: {
        return new HafViewSubscriptionEntryBinding(bindingComponent, new View[]{view});
      }
      case R.layout.haf_view_subscription_group: {
        return new HafViewSubscriptionGroupBinding(bindingComponent, new View[]{view});
      }
    }
    // Reached for any id not listed, for example layoutId 0, which getLayoutId returns for an
    // unknown tag; Android resource ids are never 0, so 0 never matches a case.
    return null;
  }
  /**
   * Overload for layouts whose binding takes several root views at once. Only the two subscription
   * layouts are handled here; an id such as the one for haf_screen_messages, which the single-view
   * method accepts, returns null from this method.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    switch(layoutId) {
      case R.layout.haf_view_subscription_entry: {
        return new HafViewSubscriptionEntryBinding(bindingComponent, views);
      }
      case R.layout.haf_view_subscription_group: {
        return new HafViewSubscriptionGroupBinding(bindingComponent, views);
      }
    }
    return null;
  }
  /**
   * Converts a view tag to a layout id by switching on the tag's hash code and then confirming
   * with equals, so each tag costs one hash and at most one string comparison instead of one
   * comparison per known layout.
   */
  int getLayoutId(String tag) {
    // The null check must come first, because the hashCode call below would throw on a null tag; a
    // null tag is reported the same way as an unknown one, as 0.
    if (tag == null) {
      return 0;
    }
    // String.hashCode depends only on the characters, so equal tags always reach the same case; a
    // different tag with the same hash also lands there, which is why each case repeats the full
    // equals check.
    final int code = tag.hashCode();
    switch(code) {
      // For example, the tag "layout/haf_navigate_swipe_card_product_line_0" reaches this case
      // when its hashCode is -2138508120, passes the equals check, and returns that layout's id.
      case -2138508120: {
        if(tag.equals("layout/haf_navigate_swipe_card_product_line_0")) {
          return de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line;
        }
        // A tag whose hash collides with this case but whose text differs leaves the switch here
        // and gets 0; no other case is tried, since each hash value has exactly one case.
        break;
      }
      case -2042807501: {
        if(tag.equals("layout/haf_kids_navigate_page_not_expanded_0")) {
          return de.talnolor.android.R.layout.haf_kids_navigate_page_not_expanded;
        }
        break;
      }
      case -2027117526: {
        if(tag.equals("layout/haf_view_kidsapp_transfer_0")) {
          return R.layout.haf_view_kidsapp_transfer;
        }
        break;
      }
      case -1980411400: {
        if(tag.equals("layout/haf_view_alternative_journey_item_0")) {
          return R.layout.haf_view_alternative_journey_item;
        }
        break;
      }
      case -1803282233: {
        if(tag.equals("layout/haf_kids_navigate_page_expanded_0")) {
          return de.talnolor.android.R.layout.haf_kids_navigate_page_expanded;
        }
        break;
      }
      case -1793187455: {
        if(tag.equals("layout/haf_view_kidsapp_stop_0")) {
          return R.layout.haf_view_kidsapp_stop;
        }
        break;
      }
      case -1748898764: {
        if(tag.equals("layout/haf_view_news_item_summary_0")) {
          return R.layout.haf_view_news_item_summary;
        }
        break;
      }
      // Case labels run in ascending numeric order, but Java switch does not rely on that order,
      // so a new entry can go anywhere as long as its hash value is not already a label.
      case -1731529451: {
        if(tag.equals("layout/haf_screen_takemethere_initials_edit_0")) {
          return R.layout.haf_screen_takemethere_initials_edit;
        }
        break;
      }
      case -1596638887: {
        if(tag.equals("layout/haf_screen_messages_0")) {
          return R.layout.haf_screen_messages;
        }
        break;
      }
      case -1323958553: {
        if(tag.equals("layout/haf_emergency_contact_row_0")) {
          return R.layout.haf_emergency_contact_row;
        }
        break;
      }
      case -1228618220: {
        if(tag.equals("layout/haf_view_stop_line_simple_0")) {
          return R.layout.haf_view_stop_line_simple;
        }
        break;
      }
      case -1186474624: {
        if(tag.equals("layout/haf_screen_news_feed_list_0")) {
          return R.layout.haf_screen_news_feed_list;
        }
        break;
      }
      case -1007224700: {
        if(tag.equals("layout/haf_view_subscription_entry_0")) {
          return R.layout.haf_view_subscription_entry;
        }
        break;
      }
      case -580544195: {
        if(tag.equals("layout/haf_screen_global_messages_0")) {
          return R.layout.haf_screen_global_messages;
        }
        break;
      }
      case -489924386: {
        if(tag.equals("layout/haf_kids_navigate_button_finish_0")) {
          return de.talnolor.android.R.layout.haf_kids_navigate_button_finish;
        }
        break;
      }
      case -305862881: {
        if(tag.equals("layout/haf_view_get_help_contact_0")) {
          return R.layout.haf_view_get_help_contact;
        }
        break;
      }
      case -297752812: {
        if(tag.equals("layout/haf_view_show_permission_button_0")) {
          return de.talnolor.android.R.layout.haf_view_show_permission_button;
        }
        break;
      }
      case -252607263: {
        if(tag.equals("layout/haf_view_kidsapp_start_trip_0")) {
          return R.layout.haf_view_kidsapp_start_trip;
        }
        break;
      }
      case -197079841: {
        if(tag.equals("layout/haf_screen_news_feed_0")) {
          return R.layout.haf_screen_news_feed;
        }
        break;
      }
      case -138504372: {
        if(tag.equals("layout/haf_kidsapp_avatar_0")) {
          return R.layout.haf_kidsapp_avatar;
        }
        break;
      }
      case -97330924: {
        if(tag.equals("layout/haf_screen_news_item_0")) {
          return de.talnolor.android.R.layout.haf_screen_news_item;
        }
        break;
      }
      // Hash values may be negative or positive; the labels are plain int constants, so a new one
      // must match the tag's hashCode exactly or the tag is never found.
      case 21723747: {
        if(tag.equals("layout/haf_view_kidsapp_journey_0")) {
          return R.layout.haf_view_kidsapp_journey;
        }
        break;
      }
      case 78473029: {
        if(tag.equals("layout/haf_view_push_channel_entry_0")) {
          return de.talnolor.android.R.layout.haf_view_push_channel_entry;
        }
        break;
      }
      case 132066136: {
        if(tag.equals("layout/haf_view_news_feed_0")) {
          return R.layout.haf_view_news_feed;
        }
        break;
      }
      case 634824753: {
        if(tag.equals("layout/haf_screen_takemethere_item_edit_0")) {
          return R.layout.haf_screen_takemethere_item_edit;
        }
        break;
      }
      case 877762385: {
        if(tag.equals("layout/haf_view_subscription_group_0")) {
          return R.layout.haf_view_subscription_group;
        }
        break;
      }
      case 907565607: {
        if(tag.equals("layout/haf_view_home_module_rss_item_0")) {
          return R.layout.haf_view_home_module_rss_item;
        }
        break;
      }
      case 963468619: {
        if(tag.equals("layout/haf_screen_push_center_main_0")) {
          return R.layout.haf_screen_push_center_main;
        }
        break;
      }
      case 1057774422: {
        if(tag.equals("layout/haf_view_push_message_0")) {
          return R.layout.haf_view_push_message;
        }
        break;
      }
      case 1086216217: {
        if(tag.equals("layout/haf_screen_app_info_0")) {
          return de.talnolor.android.R.layout.haf_screen_app_info;
        }
        break;
      }
      // The labels here and in the next case differ by only a small amount, yet they are still
      // distinct int values, so each tag is compared only against its own string.
      case 1311712363: {
        if(tag.equals("layout/haf_screen_takemethere_item_edit_onboarding_0")) {
          return de.talnolor.android.R.layout.haf_screen_takemethere_item_edit_onboarding;
        }
        break;
      }
      case 1311801587: {
        if(tag.equals("layout/haf_kids_navigate_page_0")) {
          return R.layout.haf_kids_navigate_page;
        }
        break;
      }
      case 1535761227: {
        if(tag.equals("layout/haf_screen_subscriptions_0")) {
          return R.layout.haf_screen_subscriptions;
        }
        break;
      }
      case 1648112321: {
        if(tag.equals("layout/haf_view_connection_simple_0")) {
          return R.layout.haf_view_connection_simple;
        }
        break;
      }
      case 1687341199: {
        if(tag.equals("layout/haf_view_region_settings_entry_0")) {
          return de.talnolor.android.R.layout.haf_view_region_settings_entry;
        }
        break;
      }
      case 1730669167: {
        if(tag.equals("layout/haf_view_home_module_dashboard_0")) {
          return R.layout.haf_view_home_module_dashboard;
        }
        break;
      }
      case 1956698694: {
        if(tag.equals("layout/haf_screen_takemethere_item_edit_kidsapp_0")) {
          return R.layout.haf_screen_takemethere_item_edit_kidsapp;
        }
        break;
      }
    }
    // Every string compared above ends in "_0", so a tag with any other suffix, or with text that
    // is not listed, ends up here and yields 0.
    return 0;
  }
  /**
   * Returns the name stored at index id, or null when id lies outside the table. With 89 entries,
   * id 0 gives "_all", id 88 gives "upperPerlStyle", and both 89 and -1 give null.
   */
  String convertBrIdToString(int id) {
    // Both bounds are tested before indexing, so the array access below can never throw
    // ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // An id inside the range always yields a name, because every slot in the table is a non-null
    // literal.
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Holding the table in a nested class means the array is built only when the JVM first
   * initialises InnerBrLookup, which happens on the first read of sKeys in convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * A name's id is its position in the array: "_all" sits at 0 and the rest follow in
     * alphabetical order. Inserting, removing or reordering an entry shifts the id of every later
     * name, and the bounds check in convertBrIdToString follows the new length automatically.
     */
    static String[] sKeys = new String[]{
      "_all", 
      "action", 
      "actions", 
      "additionalText", 
      "additionalTextVisible", 
      "afterStationText", 
      "afterStationTextVisible", 
      "alarmPaused", 
      "alarmStateText", 
      "alternativeButtonSignets", 
      "alternativeButtonVisible", 
      "alternativesAvailable", 
      "arrival", 
      "backgroundDrawable", 
      "changed", 
      "channel", 
      "channelData", 
      "checkInputMode", 
      "currentLocation", 
      "currentSectionModel", 
      "deleteAvailable", 
      "departure", 
      "destinationText", 
      "durationText", 
      "durationTextVisible", 
      "emptyResult", 
      "entry", 
      "expanded", 
      "hasSubText", 
      "headerContentDescription", 
      "hideHint", 
      "icon", 
      "imageResource", 
      "info", 
      "initials", 
      "inputComplete", 
      "instructionText", 
      "instructionTextVisible", 
      "intervalPushAvailable", 
      "journeyPushAvailable", 
      "lastEntry", 
      "loading", 
      "locationHint", 
      "locationName", 
      "locationText", 
      "lowerPerlColor", 
      "lowerPerlStyle", 
      "mainImage", 
      "mainImageVisible", 
      "markerColor", 
      "markerStyle", 
      "messageConnectionDescription", 
      "messageIconResource", 
      "model", 
      "name", 
      "nameHint", 
      "nextSectionModel", 
      "onOff", 
      "onOffColor", 
      "pageDescription", 
      "permissionData", 
      "product", 
      "productIcon", 
      "productLineVisible", 
      "productResourceProvider", 
      "productSignetVisible", 
      "pushMessage", 
      "rSSChannelDescription", 
      "regionChannelData", 
      "regionPushAvailable", 
      "remindersAvailable", 
      "rssPushAvailable", 
      "sectionVisible", 
      "segmentBackgroundColor", 
      "showMessageBadge", 
      "signetProduct", 
      "singlePushAvailable", 
      "stationButtonText", 
      "stationButtonVisible", 
      "stationName", 
      "stationNameVisible", 
      "statusText", 
      "statusTextVisible", 
      "subText", 
      "subscribed", 
      "subscribing", 
      "unreadIconDescription", 
      "upperPerlColor", 
      "upperPerlStyle"
    };
  }
}
