package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Статусы состояния программы, для которых могут быть отображены IPM
 * <p/>
 * <p>Java class for ApplicationStatusEnum.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="ApplicationStatusEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LicenseBlocked"/>
 *     &lt;enumeration value="LicenseInvalid"/>
 *     &lt;enumeration value="LicenseLimited"/>
 *     &lt;enumeration value="TrialExpired"/>
 *     &lt;enumeration value="LicenseExpired"/>
 *     &lt;enumeration value="SubscriptionSuspended"/>
 *     &lt;enumeration value="NoLicense"/>
 *     &lt;enumeration value="SubscriptionInGracePeriod"/>
 *     &lt;enumeration value="ProductNotProtected"/>
 *     &lt;enumeration value="BasesOutOfDate"/>
 *     &lt;enumeration value="ThreatsSuspiciousUntreated"/>
 *     &lt;enumeration value="ThreatsRiskwareUntreated"/>
 *     &lt;enumeration value="LicenseIsTrial"/>
 *     &lt;enumeration value="ProductNotAutoRun"/>
 *     &lt;enumeration value="UpdateNotAuto"/>
 *     &lt;enumeration value="ProtectionSafeMode"/>
 *     &lt;enumeration value="ProductFunctionalityDisabled"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "ApplicationStatusEnum")
@XmlEnum
public enum ApplicationStatusEnum {

    /**
     * Лицензия заблокирована
     */
    @XmlEnumValue("LicenseBlocked")
    LICENSE_BLOCKED("LicenseBlocked"),
    /**
     * При проверке лицензии произошли ошибки, ошибки лицензирования возвращаемые ядром(License_MessageInvalid), другие ошибки приводящие к съему ключа
     */
    @XmlEnumValue("LicenseInvalid")
    LICENSE_INVALID("LicenseInvalid"),
    /**
     * При проверке лицензии произошли ошибки, ошибки лицензирования возвращаемые ядром(Без License_MessageInvalid), другие ошибки приводящие к Limited
     */
    @XmlEnumValue("LicenseLimited")
    LICENSE_LIMITED("LicenseLimited"),
    /**
     * Истек trial период
     */
    @XmlEnumValue("TrialExpired")
    TRIAL_EXPIRED("TrialExpired"),
    /**
     * Лицензия истекла (не trial)
     */
    @XmlEnumValue("LicenseExpired")
    LICENSE_EXPIRED("LicenseExpired"),
    /**
     * Подписка заблокирована
     */
    @XmlEnumValue("SubscriptionSuspended")
    SUBSCRIPTION_SUSPENDED("SubscriptionSuspended"),
    /**
     * Лицензии нет
     */
    @XmlEnumValue("NoLicense")
    NO_LICENSE("NoLicense"),
    /**
     * Подписка истекла и находится в период автопродления
     */
    @XmlEnumValue("SubscriptionInGracePeriod")
    SUBSCRIPTION_IN_GRACE_PERIOD("SubscriptionInGracePeriod"),
    /**
     * Выключена защита
     */
    @XmlEnumValue("ProductNotProtected")
    PRODUCT_NOT_PROTECTED("ProductNotProtected"),
    /**
     * Базы устарели
     */
    @XmlEnumValue("BasesOutOfDate")
    BASES_OUT_OF_DATE("BasesOutOfDate"),
    /**
     * Есть неизлеченные угрозы
     */
    @XmlEnumValue("ThreatsSuspiciousUntreated")
    THREATS_SUSPICIOUS_UNTREATED("ThreatsSuspiciousUntreated"),
    /**
     * Есть неизлеченные угрозы (типа Riskware)
     */
    @XmlEnumValue("ThreatsRiskwareUntreated")
    THREATS_RISKWARE_UNTREATED("ThreatsRiskwareUntreated"),
    /**
     * Пробная лицензия
     */
    @XmlEnumValue("LicenseIsTrial")
    LICENSE_IS_TRIAL("LicenseIsTrial"),
    /**
     * Автозапуск выключен
     */
    @XmlEnumValue("ProductNotAutoRun")
    PRODUCT_NOT_AUTO_RUN("ProductNotAutoRun"),
    /**
     * Автообновление выключено
     */
    @XmlEnumValue("UpdateNotAuto")
    UPDATE_NOT_AUTO("UpdateNotAuto"),
    /**
     * Активирована функция "Безопасный режим"
     */
    @XmlEnumValue("ProtectionSafeMode")
    PROTECTION_SAFE_MODE("ProtectionSafeMode"),
    /**
     * Приложение заблокировано
     */
    @XmlEnumValue("ProductFunctionalityDisabled")
    PRODUCT_FUNCTIONALITY_DISABLED("ProductFunctionalityDisabled");
    /**
     * XML form of the constant, e.g. "LicenseBlocked" for LICENSE_BLOCKED. It differs from name(),
     * so XML strings must go through value() and fromValue, not name() and valueOf.
     */
    private final String value;

    ApplicationStatusEnum(String v) {
        value = v;
    }

    /**
     * Returns the string written to and read from XML. It stays the same if constants are renamed
     * or reordered.
     */
    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan over all constants. A string with no exact match, such as null
     * or "licenseblocked", throws IllegalArgumentException carrying that string.
     */
    public static ApplicationStatusEnum fromValue(String v) {
        for (ApplicationStatusEnum c : ApplicationStatusEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
