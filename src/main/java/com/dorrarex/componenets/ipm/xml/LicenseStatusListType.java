package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Список статусов состояния лицензии
 * <p/>
 * <p>Java class for LicenseStatusListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="LicenseStatusListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LicenseStatus" type="{}LicenseStatusEnum" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseStatusListType", propOrder = {
        "licenseStatus"
})
public class LicenseStatusListType {

    // The schema requires at least one LicenseStatus entry. The list does not enforce this, and
    // duplicates are kept as given.
    @XmlElement(name = "LicenseStatus", required = true)
    protected List<LicenseStatusEnum> licenseStatus;

    /**
     * Gets the value of the licenseStatus property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the licenseStatus property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLicenseStatus().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link LicenseStatusEnum }
     */
    public List<LicenseStatusEnum> getLicenseStatus() {
        // Never returns null. The list is created on the first call and shared with this object.
        if (licenseStatus == null) {
            licenseStatus = new ArrayList<LicenseStatusEnum>();
        }
        return this.licenseStatus;
    }

}
