package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Тип лицензии
 * <p/>
 * <p>Java class for LicenseTypeEnum.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LicenseTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="None"/>
 *     &lt;enumeration value="Commercial"/>
 *     &lt;enumeration value="Beta"/>
 *     &lt;enumeration value="Trial"/>
 *     &lt;enumeration value="Test"/>
 *     &lt;enumeration value="Oem"/>
 *     &lt;enumeration value="Subscription"/>
 *     &lt;enumeration value="SubscriptionLimit"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "LicenseTypeEnum")
@XmlEnum
public enum LicenseTypeEnum {

    /**
     * NONE is a real value written as "None", distinct from a missing value.
     */
    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Commercial")
    COMMERCIAL("Commercial"),
    @XmlEnumValue("Beta")
    BETA("Beta"),
    @XmlEnumValue("Trial")
    TRIAL("Trial"),
    @XmlEnumValue("Test")
    TEST("Test"),
    @XmlEnumValue("Oem")
    OEM("Oem"),
    @XmlEnumValue("Subscription")
    SUBSCRIPTION("Subscription"),
    @XmlEnumValue("SubscriptionLimit")
    SUBSCRIPTION_LIMIT("SubscriptionLimit");
    private final String value;

    LicenseTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup. "SubscriptionLimit" and "Subscription" are distinct, and an
     * unmatched or null string throws IllegalArgumentException.
     */
    public static LicenseTypeEnum fromValue(String v) {
        for (LicenseTypeEnum c : LicenseTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
