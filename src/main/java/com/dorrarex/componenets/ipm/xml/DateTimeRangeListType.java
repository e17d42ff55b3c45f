package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Диапазоны дат
 * <p/>
 * <p>Java class for DateTimeRangeListType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="DateTimeRangeListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DateTimeRange" type="{}DateTimeRangeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeRangeListType", propOrder = {
        "dateTimeRange"
})
public class DateTimeRangeListType {

    // Zero or more DateTimeRange elements. An absent element and an empty list both read back as
    // an empty list through the getter.
    @XmlElement(name = "DateTimeRange")
    protected List<DateTimeRangeType> dateTimeRange;

    /**
     * Gets the value of the dateTimeRange property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dateTimeRange property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDateTimeRange().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link DateTimeRangeType }
     */
    public List<DateTimeRangeType> getDateTimeRange() {
        // Created lazily so callers never see null and can add entries directly.
        if (dateTimeRange == null) {
            dateTimeRange = new ArrayList<DateTimeRangeType>();
        }
        return this.dateTimeRange;
    }

}
