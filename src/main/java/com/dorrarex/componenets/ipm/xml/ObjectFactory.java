package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in this package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LicenseTypesListType }
     */
    public LicenseTypesListType createLicenseTypesListType() {
        // Each factory method returns a fresh, empty instance with no fields filled in. List
        // properties are created lazily by their getters.
        return new LicenseTypesListType();
    }

    /**
     * Create an instance of {@link LicenseSubscriptionType }
     */
    public LicenseSubscriptionType createLicenseSubscriptionType() {
        return new LicenseSubscriptionType();
    }

    /**
     * Create an instance of {@link ApplicationStatusListType }
     */
    public ApplicationStatusListType createApplicationStatusListType() {
        return new ApplicationStatusListType();
    }

    /**
     * Create an instance of {@link DateTimeRangeType }
     */
    public DateTimeRangeType createDateTimeRangeType() {
        return new DateTimeRangeType();
    }

    /**
     * Create an instance of {@link LicenseStatusListType }
     */
    public LicenseStatusListType createLicenseStatusListType() {
        return new LicenseStatusListType();
    }

    /**
     * Create an instance of {@link LicenseExpirationType }
     */
    public LicenseExpirationType createLicenseExpirationType() {
        return new LicenseExpirationType();
    }

    /**
     * Create an instance of {@link ScheduleType }
     */
    public ScheduleType createScheduleType() {
        return new ScheduleType();
    }

    /**
     * Create an instance of {@link NewsType }
     */
    public NewsType createNewsType() {
        // A new NewsType has null required fields and false booleans. Set them before marshalling
        // to get output that matches the schema.
        return new NewsType();
    }

    /**
     * Create an instance of {@link NumericRangeType }
     */
    public NumericRangeType createNumericRangeType() {
        return new NumericRangeType();
    }

    /**
     * Create an instance of {@link DateTimeRangeListType }
     */
    public DateTimeRangeListType createDateTimeRangeListType() {
        return new DateTimeRangeListType();
    }

}
