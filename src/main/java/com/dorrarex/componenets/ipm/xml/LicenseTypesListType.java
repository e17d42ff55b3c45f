package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Список типов лицензии
 * <p/>
 * <p>Java class for LicenseTypesListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="LicenseTypesListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LicenseType" type="{}LicenseTypeEnum" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseTypesListType", propOrder = {
        "licenseType"
})
public class LicenseTypesListType {

    // The schema requires at least one LicenseType. The field alone does not enforce that, and
    // entries keep the order they were read in.
    @XmlElement(name = "LicenseType", required = true)
    protected List<LicenseTypeEnum> licenseType;

    /**
     * Gets the value of the licenseType property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the licenseType property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLicenseType().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link LicenseTypeEnum }
     */
    public List<LicenseTypeEnum> getLicenseType() {
        // Created on the first call so the getter never returns null. Callers add entries to the
        // returned list directly.
        if (licenseType == null) {
            licenseType = new ArrayList<LicenseTypeEnum>();
        }
        return this.licenseType;
    }

}
