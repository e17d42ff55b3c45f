package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for NewsType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="NewsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ContentUri" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="Severity" type="{}SeverityEnum"/>
 *         &lt;element name="Title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Announcement" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Schedule" type="{}ScheduleType"/>
 *         &lt;element name="PublicationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="AutoOpenInApplication" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="IgnoreDisableShowSetting" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NewsType", propOrder = {
    "id",
    "contentUri",
    "severity",
    "title",
    "announcement",
    "schedule",
    "publicationDate",
    "autoOpenInApplication",
    "ignoreDisableShowSetting"
})
public class NewsType {

    // The schema requires every element of this type. Even so, a new instance starts with all
    // object fields null and both booleans false.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Typed anyURI in the schema but held as a plain String, so the setter accepts any text.
    @XmlElement(name = "ContentUri", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String contentUri;
    @XmlElement(name = "Severity", required = true)
    protected SeverityEnum severity;
    @XmlElement(name = "Title", required = true)
    protected String title;
    @XmlElement(name = "Announcement", required = true)
    protected String announcement;
    @XmlElement(name = "Schedule", required = true)
    protected ScheduleType schedule;
    // Mapped to xsd:dateTime, so it carries a time of day as well as a date.
    @XmlElement(name = "PublicationDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar publicationDate;
    // A primitive field is always present in output and is false when never set.
    @XmlElement(name = "AutoOpenInApplication")
    protected boolean autoOpenInApplication;
    // Like AutoOpenInApplication, it defaults to false and cannot be null.
    @XmlElement(name = "IgnoreDisableShowSetting")
    protected boolean ignoreDisableShowSetting;

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the contentUri property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContentUri() {
        return contentUri;
    }

    /**
     * Sets the value of the contentUri property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContentUri(String value) {
        this.contentUri = value;
    }

    /**
     * Gets the value of the severity property.
     *
     * @return
     *     possible object is
     *     {@link SeverityEnum }
     *
     */
    public SeverityEnum getSeverity() {
        return severity;
    }

    /**
     * Sets the value of the severity property.
     *
     * @param value
     *     allowed object is
     *     {@link SeverityEnum }
     *
     */
    public void setSeverity(SeverityEnum value) {
        this.severity = value;
    }

    /**
     * Gets the value of the title property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the announcement property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAnnouncement() {
        return announcement;
    }

    /**
     * Sets the value of the announcement property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAnnouncement(String value) {
        this.announcement = value;
    }

    /**
     * Gets the value of the schedule property.
     *
     * @return
     *     possible object is
     *     {@link ScheduleType }
     *
     */
    public ScheduleType getSchedule() {
        // Returns the held ScheduleType itself, so changes made through it alter this news item.
        return schedule;
    }

    /**
     * Sets the value of the schedule property.
     *
     * @param value
     *     allowed object is
     *     {@link ScheduleType }
     *
     */
    public void setSchedule(ScheduleType value) {
        this.schedule = value;
    }

    /**
     * Gets the value of the publicationDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getPublicationDate() {
        return publicationDate;
    }

    /**
     * Sets the value of the publicationDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setPublicationDate(XMLGregorianCalendar value) {
        // Stores the reference passed in, so later changes to that calendar show up here.
        this.publicationDate = value;
    }

    /**
     * Gets the value of the autoOpenInApplication property.
     *
     */
    public boolean isAutoOpenInApplication() {
        return autoOpenInApplication;
    }

    /**
     * Sets the value of the autoOpenInApplication property.
     *
     */
    public void setAutoOpenInApplication(boolean value) {
        this.autoOpenInApplication = value;
    }

    /**
     * Gets the value of the ignoreDisableShowSetting property.
     *
     */
    public boolean isIgnoreDisableShowSetting() {
        return ignoreDisableShowSetting;
    }

    /**
     * Sets the value of the ignoreDisableShowSetting property.
     *
     */
    public void setIgnoreDisableShowSetting(boolean value) {
        this.ignoreDisableShowSetting = value;
    }

}
