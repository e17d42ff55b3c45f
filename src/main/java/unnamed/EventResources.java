/*
 * Static lookup from report event ids to Android string resource ids, one map for titles and one
 * for detail text. Both maps are raw HashMaps filled once, at class initialization, by anonymous
 * subclasses. getTitleResId requires an entry and throws without one; getOptionalResId returns 0
 * instead. The class has no instances.
 */
package unnamed;

import com.dorrarex.kts.R;

import java.util.HashMap;
import java.util.Map;

public final class EventResources {

    /**
     * Maps a report event id to its title string resource. Ids 9 and 74 share one title; ids with no
     * entry, such as 4, 13 and 14, have no title here. Keys are autoboxed Integers, so lookups must
     * use Integer keys; an absent id yields null.
     */
    private static final Map titleResIds = new HashMap() {{
        put(61, R.string.str_reports_event_title_message_blocked);
        put(62, R.string.str_reports_event_title_call_blocked);
        put(36, R.string.str_event_title_root_detected);
        put(31, R.string.str_event_title_antitheft_email_sent);
        put(30, R.string.str_event_title_antitheft_sms_sent);
        put(18, R.string.str_event_title_block_off);
        put(17, R.string.str_event_title_block_on);
        put(41, R.string.str_event_title_cannot_delete);
        put(6, R.string.str_event_title_cannot_quarantine);
        put(23, R.string.str_event_title_data_wipe);
        put(22, R.string.str_event_title_data_wipe_off);
        put(21, R.string.str_event_title_data_wipe_on);
        put(19, R.string.str_event_title_device_blocked);
        put(20, R.string.str_event_title_device_unblocked);
        put(28, R.string.str_event_title_gps_find_off);
        put(27, R.string.str_event_title_gps_find_on);
        put(29, R.string.str_event_title_gps_find_result);
        put(11, R.string.str_event_title_license_expired);
        put(12, R.string.str_event_title_license_expires_soon);
        put(1, R.string.str_event_title_object_deleted);
        put(5, R.string.str_event_title_av_object_cant_deleted);
        put(52, R.string.str_event_title_av_adware_object_cant_deleted);
        put(53, R.string.str_event_title_av_riskware_object_cant_deleted);
        put(2, R.string.str_event_title_object_quarantined);
        put(7, R.string.str_event_title_scan_files_result);
        put(26, R.string.str_event_title_sim_card_replaced);
        put(25, R.string.str_event_title_sim_watch_off);
        put(24, R.string.str_event_title_sim_watch_on);
        put(63, R.string.str_event_title_skiped);
        put(10, R.string.str_event_title_update_error);
        put(9, R.string.str_event_title_update_result);
        put(74, R.string.str_event_title_update_result);
        put(0, R.string.str_event_title_virus_cured);
        put(3, R.string.str_event_title_virus_found);
        put(50, R.string.str_event_title_adware_found);
        put(51, R.string.str_event_title_riskware_found);
        put(39, R.string.str_event_title_required_app_missing);
        put(42, R.string.str_event_title_app_list);
    }};

    /**
     * Detail texts per event id. Ids 4, 13, 14, 72 and 73 appear only here. Ids 17 to 22, 24, 25,
     * 27, 28, 39 and 42 have a title but no details. Ids 9 and 74 share a title but have different
     * details.
     */
    private static final Map optionalResIds = new HashMap() {{
        put(61, R.string.str_reports_event_details_message_blocked);
        put(62, R.string.str_reports_event_details_call_blocked);
        put(36, R.string.str_event_details_root_detected);
        put(31, R.string.str_event_details_antitheft_email_sent);
        put(30, R.string.str_event_details_antitheft_sms_sent);
        put(41, R.string.str_event_details_cannot_delete);
        put(6, R.string.str_reports_event_av_quarantine_failed);
        put(23, R.string.str_event_details_data_wipe);
        put(29, R.string.str_event_details_gps_find_result);
        put(11, R.string.str_event_details_license_expired);
        put(12, R.string.str_event_details_license_expires_soon);
        put(13, R.string.str_reports_event_av_monitor_mode_full);
        put(73, R.string.str_reports_event_av_monitor_mode_recommended);
        put(14, R.string.str_reports_event_av_monitor_mode_off);
        put(7, R.string.str_reports_event_av_scan_files_finished);
        put(26, R.string.str_event_details_sim_card_replaced);
        put(63, R.string.str_event_details_skiped);
        put(10, R.string.str_reports_event_update_finish_failed);
        put(9, R.string.str_reports_event_update_finish_success);
        put(74, R.string.str_reports_event_update_no_new_bases);
        put(0, R.string.str_reports_event_av_object_cured);
        put(4, R.string.str_reports_event_av_object_skipped);
        put(1, R.string.str_reports_event_av_object_deleted);
        put(5, R.string.str_reports_event_av_object_cant_deleted);
        put(52, R.string.str_reports_event_av_adware_object_cant_deleted);
        put(53, R.string.str_reports_event_av_riskware_object_cant_deleted);
        put(3, R.string.str_reports_event_av_virus_found);
        put(50, R.string.str_reports_event_av_adware_found);
        put(51, R.string.str_reports_event_av_riskware_found);
        put(2, R.string.str_reports_event_av_object_quarantined);
        put(72, R.string.str_reports_event_ap_site_blocked);
    }};

    public static int getTitleResId(int eventId) {
        // The int argument is autoboxed to Integer, which matches the boxed keys. Example: 13 has
        // no title entry, so getTitleResId(13) throws IllegalArgumentException.
        Integer resId = (Integer) titleResIds.get(eventId);
        if (resId == null) {
            throw new IllegalArgumentException("Failed to find title res id for " + eventId);
        }
        return resId.intValue();
    }

    public static int getOptionalResId(int eventId) {
        Integer resId = (Integer) optionalResIds.get(eventId);
        // 0 marks "no detail text". Android does not assign 0 as a resource id, so callers can
        // test for it. Example: 18 gives 0, and 13 gives a resource id.
        return resId == null ? 0 : resId.intValue();
    }

    /**
     * Private, so only the static methods are used.
     */
    private EventResources() {
    }

}
