package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WebSurveySettingsType complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="WebSurveySettingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PerformAfterPurchaseSurvey" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="SurveyUrl" type="{http://www.w3.org/2001/XMLSchema}anyURI" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebSurveySettingsType", propOrder = {"id", "performAfterPurchaseSurvey",
        "surveyUrl"})
public class WebSurveySettingsType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "PerformAfterPurchaseSurvey")
    protected boolean performAfterPurchaseSurvey;
    @XmlElement(name = "SurveyUrl")
    @XmlSchemaType(name = "anyURI")
    protected String surveyUrl;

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
     * Gets the value of the performAfterPurchaseSurvey property.
     */
    public boolean isPerformAfterPurchaseSurvey() {
        return performAfterPurchaseSurvey;
    }

    /**
     * Sets the value of the performAfterPurchaseSurvey property.
     */
    public void setPerformAfterPurchaseSurvey(boolean value) {
        this.performAfterPurchaseSurvey = value;
    }

    /**
     * Gets the value of the surveyUrl property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSurveyUrl() {
        return surveyUrl;
    }

    /**
     * Sets the value of the surveyUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSurveyUrl(String value) {
        this.surveyUrl = value;
    }

}
