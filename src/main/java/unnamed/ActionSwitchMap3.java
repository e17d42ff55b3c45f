package unnamed;

import com.evvania.kmsshared.DefaultActionHandler;

/**
 * Maps each enum constant's ordinal to the case label used by switch statements over these enums.
 * Ordinals that are not listed stay 0 and fall to the default branch.
 */
public final class ActionSwitchMap3 {

    /**
     * Sized from values() when the class loads, so every ordinal of the Action enum has a slot.
     * The numbers 1 to 28 must keep matching the case labels of the switches that read this array.
     */
    public static final int[] $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action = new int[DefaultActionHandler.Action.values().length];
    /**
     * A blank final. The static block assigns it exactly once, after all Action entries are
     * filled.
     */
    public static final int[] $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType;

    static {
            // Each entry has its own try block. If a constant no longer exists, NoSuchFieldError
            // skips only that entry and class initialisation still succeeds. The skipped ordinal
            // keeps the value 0.
            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_MUGSHOT_TOOGLE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_WIPE_TOOGLE.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_SIM_WATCH_TOOGLE.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_FULL_RESET_TOOGLE.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_ALARM_TOOGLE.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_LOCK_FIND_TOOGLE.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_GET_SERVER_COMMANDS.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_SHOW_WEB_REGISTRATION.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_SELECT_SCAN_TARGET.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_UPDATE_BASES.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_CHANGE_PROTECTION_LEVEL.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_SHOW_SETTINGS.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AP_OPEN_BROWSER.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AP_CHANGE_DEFAULT_BROWSER.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AP_TOOGLE.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_RENEW_LICENSE.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_OPEN_ADDITIONAL.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_DEVICE_ADMIN_SETUP.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_ENTER_SCREEN.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AS_ENTER_SCREEN.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_PP_ENTER_SCREEN.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AP_ENTER_SCREEN.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_ENTER_SCREEN.ordinal()] = 23;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AP_SHOW_HELP.ordinal()] = 24;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AV_SHOW_HELP.ordinal()] = 25;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_AT_SHOW_HELP.ordinal()] = 26;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_SHOW_FREE_INFO.ordinal()] = 27;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$Action[DefaultActionHandler.Action.ACTION_TOGGLE_SHOW_IPM_MESSAGES.ordinal()] = 28;
            } catch (NoSuchFieldError e) {
            }

            // Sized from ActionType.values(), so each of its ordinals has a slot. Labels 1 to 6
            // must match the switches over ActionType.
            $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType = new int[DefaultActionHandler.ActionType.values().length];

            // This follows the same per-entry guard as the Action table, so one missing constant
            // does not break the others.
            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_COMMON.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_AP.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_AS.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_AV.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_AT.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }

            try {
                    $SwitchMap$com$kms$kmsshared$DefaultActionHandler$ActionType[DefaultActionHandler.ActionType.TYPE_PP.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }

    }
}
