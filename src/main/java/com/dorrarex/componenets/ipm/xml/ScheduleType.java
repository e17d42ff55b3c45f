package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScheduleType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ScheduleType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LicenseExpiration" type="{}LicenseExpirationType" minOccurs="0"/>
 *         &lt;element name="LicenseSubscription" type="{}LicenseSubscriptionType" minOccurs="0"/>
 *         &lt;element name="IncludeLicenseStatusList" type="{}LicenseStatusListType" minOccurs="0"/>
 *         &lt;element name="ExcludeLicenseStatusList" type="{}LicenseStatusListType" minOccurs="0"/>
 *         &lt;element name="IncludeLicenseTypeList" type="{}LicenseTypesListType" minOccurs="0"/>
 *         &lt;element name="ExcludeLicenseTypeList" type="{}LicenseTypesListType" minOccurs="0"/>
 *         &lt;element name="IncludeApplicationStatusList" type="{}ApplicationStatusListType" minOccurs="0"/>
 *         &lt;element name="ExcludeApplicationStatusList" type="{}ApplicationStatusListType" minOccurs="0"/>
 *         &lt;element name="DateTimeRangeList" type="{}DateTimeRangeListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScheduleType", propOrder = {"licenseExpiration", "licenseSubscription", "includeLicenseStatusList",
        "excludeLicenseStatusList", "includeLicenseTypeList", "excludeLicenseTypeList", "includeApplicationStatusList",
        "excludeApplicationStatusList", "dateTimeRangeList"})
public class ScheduleType {

    @XmlElement(name = "LicenseExpiration")
    protected LicenseExpirationType licenseExpiration;
    @XmlElement(name = "LicenseSubscription")
    protected LicenseSubscriptionType licenseSubscription;
    @XmlElement(name = "IncludeLicenseStatusList")
    protected LicenseStatusListType includeLicenseStatusList;
    @XmlElement(name = "ExcludeLicenseStatusList")
    protected LicenseStatusListType excludeLicenseStatusList;
    @XmlElement(name = "IncludeLicenseTypeList")
    protected LicenseTypesListType includeLicenseTypeList;
    @XmlElement(name = "ExcludeLicenseTypeList")
    protected LicenseTypesListType excludeLicenseTypeList;
    @XmlElement(name = "IncludeApplicationStatusList")
    protected ApplicationStatusListType includeApplicationStatusList;
    @XmlElement(name = "ExcludeApplicationStatusList")
    protected ApplicationStatusListType excludeApplicationStatusList;
    @XmlElement(name = "DateTimeRangeList")
    protected DateTimeRangeListType dateTimeRangeList;

    /**
     * Gets the value of the licenseExpiration property.
     *
     * @return possible object is
     * {@link LicenseExpirationType }
     */
    public LicenseExpirationType getLicenseExpiration() {
        return licenseExpiration;
    }

    /**
     * Sets the value of the licenseExpiration property.
     *
     * @param value allowed object is
     *              {@link LicenseExpirationType }
     */
    public void setLicenseExpiration(LicenseExpirationType value) {
        this.licenseExpiration = value;
    }

    /**
     * Gets the value of the licenseSubscription property.
     *
     * @return possible object is
     * {@link LicenseSubscriptionType }
     */
    public LicenseSubscriptionType getLicenseSubscription() {
        return licenseSubscription;
    }

    /**
     * Sets the value of the licenseSubscription property.
     *
     * @param value allowed object is
     *              {@link LicenseSubscriptionType }
     */
    public void setLicenseSubscription(LicenseSubscriptionType value) {
        this.licenseSubscription = value;
    }

    /**
     * Gets the value of the includeLicenseStatusList property.
     *
     * @return possible object is
     * {@link LicenseStatusListType }
     */
    public LicenseStatusListType getIncludeLicenseStatusList() {
        return includeLicenseStatusList;
    }

    /**
     * Sets the value of the includeLicenseStatusList property.
     *
     * @param value allowed object is
     *              {@link LicenseStatusListType }
     */
    public void setIncludeLicenseStatusList(LicenseStatusListType value) {
        this.includeLicenseStatusList = value;
    }

    /**
     * Gets the value of the excludeLicenseStatusList property.
     *
     * @return possible object is
     * {@link LicenseStatusListType }
     */
    public LicenseStatusListType getExcludeLicenseStatusList() {
        return excludeLicenseStatusList;
    }

    /**
     * Sets the value of the excludeLicenseStatusList property.
     *
     * @param value allowed object is
     *              {@link LicenseStatusListType }
     */
    public void setExcludeLicenseStatusList(LicenseStatusListType value) {
        this.excludeLicenseStatusList = value;
    }

    /**
     * Gets the value of the includeLicenseTypeList property.
     *
     * @return possible object is
     * {@link LicenseTypesListType }
     */
    public LicenseTypesListType getIncludeLicenseTypeList() {
        return includeLicenseTypeList;
    }

    /**
     * Sets the value of the includeLicenseTypeList property.
     *
     * @param value allowed object is
     *              {@link LicenseTypesListType }
     */
    public void setIncludeLicenseTypeList(LicenseTypesListType value) {
        this.includeLicenseTypeList = value;
    }

    /**
     * Gets the value of the excludeLicenseTypeList property.
     *
     * @return possible object is
     * {@link LicenseTypesListType }
     */
    public LicenseTypesListType getExcludeLicenseTypeList() {
        return excludeLicenseTypeList;
    }

    /**
     * Sets the value of the excludeLicenseTypeList property.
     *
     * @param value allowed object is
     *              {@link LicenseTypesListType }
     */
    public void setExcludeLicenseTypeList(LicenseTypesListType value) {
        this.excludeLicenseTypeList = value;
    }

    /**
     * Gets the value of the includeApplicationStatusList property.
     *
     * @return possible object is
     * {@link ApplicationStatusListType }
     */
    public ApplicationStatusListType getIncludeApplicationStatusList() {
        return includeApplicationStatusList;
    }

    /**
     * Sets the value of the includeApplicationStatusList property.
     *
     * @param value allowed object is
     *              {@link ApplicationStatusListType }
     */
    public void setIncludeApplicationStatusList(ApplicationStatusListType value) {
        this.includeApplicationStatusList = value;
    }

    /**
     * Gets the value of the excludeApplicationStatusList property.
     *
     * @return possible object is
     * {@link ApplicationStatusListType }
     */
    public ApplicationStatusListType getExcludeApplicationStatusList() {
        return excludeApplicationStatusList;
    }

    /**
     * Sets the value of the excludeApplicationStatusList property.
     *
     * @param value allowed object is
     *              {@link ApplicationStatusListType }
     */
    public void setExcludeApplicationStatusList(ApplicationStatusListType value) {
        this.excludeApplicationStatusList = value;
    }

    /**
     * Gets the value of the dateTimeRangeList property.
     *
     * @return possible object is
     * {@link DateTimeRangeListType }
     */
    public DateTimeRangeListType getDateTimeRangeList() {
        return dateTimeRangeList;
    }

    /**
     * Sets the value of the dateTimeRangeList property.
     *
     * @param value allowed object is
     *              {@link DateTimeRangeListType }
     */
    public void setDateTimeRangeList(DateTimeRangeListType value) {
        this.dateTimeRangeList = value;
    }

}
