package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Список статусов приложения
 * <p/>
 * <p>Java class for ApplicationStatusListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="ApplicationStatusListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ApplicationStatus" type="{}ApplicationStatusEnum" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationStatusListType", propOrder = {
        "applicationStatus"
})
public class ApplicationStatusListType {

    // The schema requires at least one ApplicationStatus entry. Nothing here enforces that, so the
    // list can be empty.
    @XmlElement(name = "ApplicationStatus", required = true)
    protected List<ApplicationStatusEnum> applicationStatus;

    /**
     * Gets the value of the applicationStatus property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applicationStatus property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplicationStatus().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link ApplicationStatusEnum }
     */
    public List<ApplicationStatusEnum> getApplicationStatus() {
        // The list is created on first access, so the getter never returns null. Callers add to
        // the returned list in place.
        if (applicationStatus == null) {
            applicationStatus = new ArrayList<ApplicationStatusEnum>();
        }
        return this.applicationStatus;
    }

}
