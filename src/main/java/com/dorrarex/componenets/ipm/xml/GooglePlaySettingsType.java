package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GooglePlaySettingsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="GooglePlaySettingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="BuyGooglePlayProductId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RenewGooglePlayProductId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GooglePlaySettingsType", propOrder = {
        "id",
        "buyGooglePlayProductId",
        "renewGooglePlayProductId"
})
public class GooglePlaySettingsType {

    // Required by the schema. It stays null on a fresh instance until it is set or unmarshalled.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Optional element (minOccurs 0). It is null when absent from the XML.
    @XmlElement(name = "BuyGooglePlayProductId")
    protected String buyGooglePlayProductId;
    // Optional like the buy id and null when absent, so check it before use.
    @XmlElement(name = "RenewGooglePlayProductId")
    protected String renewGooglePlayProductId;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the buyGooglePlayProductId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBuyGooglePlayProductId() {
        return buyGooglePlayProductId;
    }

    /**
     * Sets the value of the buyGooglePlayProductId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBuyGooglePlayProductId(String value) {
        this.buyGooglePlayProductId = value;
    }

    /**
     * Gets the value of the renewGooglePlayProductId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRenewGooglePlayProductId() {
        return renewGooglePlayProductId;
    }

    /**
     * Sets the value of the renewGooglePlayProductId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRenewGooglePlayProductId(String value) {
        this.renewGooglePlayProductId = value;
    }

}
