package com.evvania.kmsshared;

import static com.evvania.kmsshared.DefaultActionHandler$ActionType.*;

/**
 * Each action carries its ActionType, and dispatchAction routes by that type, so assigning the
 * wrong type sends the action to the wrong handler, where it may silently do nothing.
 */
public enum DefaultActionHandler$Action
{
    ACTION_RENEW_LICENSE(TYPE_COMMON),
    ACTION_OPEN_ADDITIONAL(TYPE_COMMON),
    ACTION_DEVICE_ADMIN_SETUP(TYPE_COMMON),
    ACTION_AV_ENTER_SCREEN(TYPE_COMMON),
    ACTION_PP_ENTER_SCREEN(TYPE_COMMON),
    ACTION_AP_ENTER_SCREEN(TYPE_COMMON),
    ACTION_AS_ENTER_SCREEN(TYPE_COMMON),
    ACTION_AT_ENTER_SCREEN(TYPE_COMMON),

    ACTION_AV_SHOW_HELP(TYPE_COMMON),
    ACTION_PP_SHOW_HELP(TYPE_COMMON),
    ACTION_AT_SHOW_HELP(TYPE_COMMON),
    ACTION_AP_SHOW_HELP(TYPE_COMMON),
    ACTION_AS_SHOW_HELP(TYPE_COMMON),

    ACTION_AT_SHOW_WEB_REGISTRATION(TYPE_AT),

    ACTION_AV_SELECT_SCAN_TARGET(TYPE_AV),
    ACTION_AV_SHOW_SETTINGS(TYPE_AV),
    ACTION_AV_UPDATE_BASES(TYPE_AV),
    ACTION_AV_CHANGE_PROTECTION_LEVEL(TYPE_AV),

    ACTION_PP_CHANGE_MODE(TYPE_PP),
    ACTION_PP_EDIT_DATA(TYPE_PP),
    ACTION_PP_SHOW_SETTINGS(TYPE_PP),

    ACTION_AT_SHOW_SETTINGS(TYPE_AT),
    ACTION_AT_MUGSHOT_TOOGLE(TYPE_AT),
    ACTION_AT_FULL_RESET_TOOGLE(TYPE_AT),
    ACTION_AT_WIPE_TOOGLE(TYPE_AT),
    ACTION_AT_LOCK_FIND_TOOGLE(TYPE_AT),
    ACTION_AT_SIM_WATCH_TOOGLE(TYPE_AT),
    ACTION_AT_ALARM_TOOGLE(TYPE_AT),
    ACTION_AT_SEND_COMMAND_INFO(TYPE_AT),
    ACTION_AT_GET_SERVER_COMMANDS(TYPE_AT),
    ACTION_AT_WEB_PORTAL(TYPE_AT),

    ACTION_AS_SHOW_SETTINGS(TYPE_AS),
    ACTION_AS_BLOCKED_CONTACTS(TYPE_AS),
    ACTION_AS_ALLOWED_CONTACTS(TYPE_AS),

    ACTION_AP_OPEN_BROWSER(TYPE_AP),
    ACTION_AP_CHANGE_DEFAULT_BROWSER(TYPE_AP),
    ACTION_AP_TOOGLE(TYPE_AP),
    ACTION_AP_SHOW_SETTINGS(TYPE_AP),
    ACTION_AP_SMS_TOOGLE(TYPE_AP),

    ACTION_SHOW_FREE_INFO(TYPE_COMMON),

    /**
     * The last constant ends with a semicolon because the enum goes on to declare a field and a
     * constructor.
     */
    ACTION_TOGGLE_SHOW_IPM_MESSAGES(TYPE_COMMON);

    private DefaultActionHandler$ActionType actionType;

    private DefaultActionHandler$Action(DefaultActionHandler$ActionType _actionType)
    {
        actionType = _actionType;
    }

    public final DefaultActionHandler$ActionType getType()
    {
        return actionType;
    }
}
