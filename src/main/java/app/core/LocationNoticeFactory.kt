/*
 * Builds the notice shown for each LocationPermissionType from an icon, a main text, an optional
 * second text and an action button flag. The when has no else branch, so a new value of the type
 * needs its own branch here before this compiles.
 */
package app.core

import de.talnolor.android.R

internal object LocationNoticeFactory {
  @JvmStatic
  fun createNotice(type: LocationPermissionType): LocationSearchNotice = when (type) {
    // The start-set notice passes no second text and no action button flag.
    LocationPermissionType.LOCATION_START_SET ->
      LocationSearchNotice(
        type, R.drawable.haf_location_search_notice_select_location,
        R.string.haf_map_planner_location_hint_start_no_target
      )

    // Unlike the start-set case, this notice adds a second text and shows the action button.
    LocationPermissionType.LOCATION_TARGET_SET ->
      LocationSearchNotice(
        type, R.drawable.haf_location_search_notice_select_location,
        R.string.haf_map_planner_location_hint_target_no_start,
        R.string.haf_map_planner_location_hint_allow_location, showActionButton = true
      )

    // Uses the contact placeholder icon instead of the location icon, with a second text and the
    // action button.
    LocationPermissionType.CONTACT_PERMISSION -> LocationSearchNotice(
      type, R.drawable.haf_permission_contact_placeholder,
      R.string.haf_contact_permission_question,
      R.string.haf_contact_permission_learn_more, showActionButton = true
    )
  }
}
