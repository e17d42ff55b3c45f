package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Сроки лицензии
 * <p/>
 * <p>Java class for LicenseExpirationType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="LicenseExpirationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DaysToExpiration" type="{}NumericRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DaysAfterExpiration" type="{}NumericRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DaysAfterActivation" type="{}NumericRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseExpirationType", propOrder = {
        "daysToExpiration",
        "daysAfterExpiration",
        "daysAfterActivation"
})
public class LicenseExpirationType {

    // Each of the three lists may hold any number of ranges, including none. propOrder writes all
    // DaysToExpiration entries first, then DaysAfterExpiration, then DaysAfterActivation.
    @XmlElement(name = "DaysToExpiration")
    protected List<NumericRangeType> daysToExpiration;
    @XmlElement(name = "DaysAfterExpiration")
    protected List<NumericRangeType> daysAfterExpiration;
    @XmlElement(name = "DaysAfterActivation")
    protected List<NumericRangeType> daysAfterActivation;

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
        // Created lazily, and the same list is returned on every call, so edits through it are
        // edits to this object.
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
        // Uses the same lazy creation as above. A missing element gives an empty list, not null.
        if (daysAfterExpiration == null) {
            daysAfterExpiration = new ArrayList<NumericRangeType>();
        }
        return this.daysAfterExpiration;
    }

    /**
     * Gets the value of the daysAfterActivation property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the daysAfterActivation property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDaysAfterActivation().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link NumericRangeType }
     */
    public List<NumericRangeType> getDaysAfterActivation() {
        // Uses the same pattern. The three lists are independent, and filling one leaves the
        // others untouched.
        if (daysAfterActivation == null) {
            daysAfterActivation = new ArrayList<NumericRangeType>();
        }
        return this.daysAfterActivation;
    }

}
