package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Возможные статусы состояний лицензии
 * <p/>
 * <p>Java class for LicenseStatusEnum.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="LicenseStatusEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Blocked"/>
 *     &lt;enumeration value="Limited"/>
 *     &lt;enumeration value="Valid"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "LicenseStatusEnum")
@XmlEnum
public enum LicenseStatusEnum {

    @XmlEnumValue("Blocked")
    BLOCKED("Blocked"),
    @XmlEnumValue("Limited")
    LIMITED("Limited"),
    @XmlEnumValue("Valid")
    VALID("Valid");
    /**
     * XML form of the constant. It matches the constant name only up to case, so use value(), not
     * name().
     */
    private final String value;

    LicenseStatusEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on "Blocked", "Limited" or "Valid". Anything else, null
     * included, throws IllegalArgumentException.
     */
    public static LicenseStatusEnum fromValue(String v) {
        for (LicenseStatusEnum c : LicenseStatusEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
