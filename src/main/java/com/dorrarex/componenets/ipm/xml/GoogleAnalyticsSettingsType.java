package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Параметры GoogleAnalytics
 * <p/>
 * <p>Java class for GoogleAnalyticsSettingsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="GoogleAnalyticsSettingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SendApplicationStatistics" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GoogleAnalyticsSettingsType", propOrder = {
        "id",
        "sendApplicationStatistics"
})
public class GoogleAnalyticsSettingsType {

    // Required by the schema, but nothing here sets a default. It stays null until unmarshalled or
    // set.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // A primitive boolean cannot be null. An instance that was never populated reports false.
    @XmlElement(name = "SendApplicationStatistics")
    protected boolean sendApplicationStatistics;

    /**
     * Gets the value of the id property.
     * <p/>
     * possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * <p/>
     * allowed object is
     * {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the sendApplicationStatistics property.
     */
    public boolean isSendApplicationStatistics() {
        return sendApplicationStatistics;
    }

    /**
     * Sets the value of the sendApplicationStatistics property.
     */
    public void setSendApplicationStatistics(boolean value) {
        this.sendApplicationStatistics = value;
    }

}
