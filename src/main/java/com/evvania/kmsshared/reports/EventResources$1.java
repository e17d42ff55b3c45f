package com.evvania.kmsshared.reports;

import com.dorrarex.kts.R;

import java.util.HashMap;

/**
 * Maps a report event id to its title string resource. Ids 9 and 74 share one title; ids with no
 * entry, such as 4, 13 and 14, have no title here.
 */
public final class EventResources$1 extends HashMap {
    /**
     * Keys are autoboxed Integers, so lookups must use Integer keys; an absent id yields null.
     */
    public EventResources$1() {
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
    }
}
