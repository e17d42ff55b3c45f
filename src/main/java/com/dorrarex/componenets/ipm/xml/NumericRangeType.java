package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for NumericRangeType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="NumericRangeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="From" type="{http://www.w3.org/2001/XMLSchema}unsignedLong" minOccurs="0"/>
 *         &lt;element name="To" type="{http://www.w3.org/2001/XMLSchema}unsignedLong" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumericRangeType", propOrder = {
        "from",
        "to"
})
public class NumericRangeType {

    // BigInteger is used because xsd:unsignedLong reaches 18446744073709551615, past
    // Long.MAX_VALUE. Either bound is optional and is null when absent.
    @XmlElement(name = "From")
    protected BigInteger from;
    @XmlElement(name = "To")
    protected BigInteger to;

    /**
     * Gets the value of the from property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getFrom() {
        return from;
    }

    /**
     * Sets the value of the from property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setFrom(BigInteger value) {
        // Accepts any BigInteger, including negatives that the unsignedLong schema type excludes.
        this.from = value;
    }

    /**
     * Gets the value of the to property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getTo() {
        return to;
    }

    /**
     * Sets the value of the to property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setTo(BigInteger value) {
        this.to = value;
    }

}
