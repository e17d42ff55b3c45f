package com.dorrarex.components.ipm;

/**
 * IPM message severity.<br>
 *
 */
public enum IpmMessageSeverityEnum {

    /**
     * Low importance message.
     */
    SeverityLow,

    /**
     * Medium importance message.
     */
    SeverityMedium,

    /**
     * High importance message.
     */
    SeverityHigh
}
