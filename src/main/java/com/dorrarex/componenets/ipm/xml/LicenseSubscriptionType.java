package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Информация о подписке
 * <p/>
 * <p>Java class for LicenseSubscriptionType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="LicenseSubscriptionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DaysToExpiration" type="{}NumericRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DaysAfterExpiration" type="{}NumericRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseSubscriptionType", propOrder = {
        "daysToExpiration",
        "daysAfterExpiration"
})
public class LicenseSubscriptionType {

    // The same DaysToExpiration and DaysAfterExpiration range lists as LicenseExpirationType,
    // without DaysAfterActivation. Both are optional.
    @XmlElement(name = "DaysToExpiration")
    protected List<NumericRangeType> daysToExpiration;
    @XmlElement(name = "DaysAfterExpiration")
    protected List<NumericRangeType> daysAfterExpiration;

    /**
     * Gets the value of the daysToExpiration property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the daysToExpiration property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDaysToExpiration().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link NumericRangeType }
     */
    public List<NumericRangeType> getDaysToExpiration() {
        // Created on the first call. Later calls return the same list, so the entries a caller
        // adds are the ones marshalled.
        if (daysToExpiration == null) {
            daysToExpiration = new ArrayList<NumericRangeType>();
        }
        return this.daysToExpiration;
    }

    /**
     * Gets the value of the daysAfterExpiration property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the daysAfterExpiration property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDaysAfterExpiration().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link NumericRangeType }
     */
    public List<NumericRangeType> getDaysAfterExpiration() {
        // An absent element gives an empty list rather than null.
        if (daysAfterExpiration == null) {
            daysAfterExpiration = new ArrayList<NumericRangeType>();
        }
        return this.daysAfterExpiration;
    }

}
