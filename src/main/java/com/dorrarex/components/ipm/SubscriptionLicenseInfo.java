package com.dorrarex.components.ipm;

/**
 * Subscription license info.<br>
 */
public final class SubscriptionLicenseInfo {

    /** Subscription state. */
    public enum State {

        STATE_UNSPECIFIED,

        STATE_UNKNOWN,

        ACTIVE,

        PAUSED,

        SOFT_CANCELED,

        HARD_CANCELED
    }

    /** Reason for the subscription state. */
    public enum StateReason {

        STATE_REASON_UNSPECIFIED,

        UNDEFINED,

        PROVIDER_INITIATED,

        CUSTOMER_INITIATED,

        CREDIT_CARD_AUTH_FAILED,

        CREDIT_CARD_AUTH_SUCCESS
    }

    /** Subscription end date type. */
    public enum EndDateType {

        END_DATE_TYPE_UNSPECIFIED,

        END_DATE_TYPE_UNDEFINED,

        END_DATE_TYPE_UNLIMITED,

        END_DATE_TYPE_LIMITED,

        END_DATE_TYPE_SUSPENDED
    }

    /** Specifies the grace period status. */
    public enum GracePeriod {

        GRACE_PERIOD_UNSPECIFIED,

        GRACE_PERIOD_PRESENT,

        GRACE_PERIOD_ABSENT
    }

    public SubscriptionLicenseInfo() {
        // just stub
        State.STATE_UNSPECIFIED.ordinal();
        StateReason.STATE_REASON_UNSPECIFIED.ordinal();
        EndDateType.END_DATE_TYPE_UNSPECIFIED.ordinal();
        GracePeriod.GRACE_PERIOD_UNSPECIFIED.ordinal();
    }
}
