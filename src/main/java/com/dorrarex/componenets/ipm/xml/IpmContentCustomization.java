package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * настройки переопределений для IPM контента
 *
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="News" type="{}NewsType" minOccurs="0"/>
 *         &lt;element name="GoogleAnalyticsSettings" type="{}GoogleAnalyticsSettingsType" minOccurs="0"/>
 *         &lt;element name="WebSurveySettings" type="{}WebSurveySettingsType" minOccurs="0"/>
 *         &lt;element name="GooglePlaySettings" type="{}GooglePlaySettingsType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "news",
    "googleAnalyticsSettings",
    "webSurveySettings",
    "googlePlaySettings"
})
@XmlRootElement(name = "IpmContentCustomization")
public class IpmContentCustomization {

    // Root element with an anonymous type. propOrder writes News, GoogleAnalyticsSettings,
    // WebSurveySettings, then GooglePlaySettings, matching the schema sequence.
    @XmlElement(name = "News")
    protected NewsType news;
    // Every child element is optional, so each of these four getters may return null.
    @XmlElement(name = "GoogleAnalyticsSettings")
    protected GoogleAnalyticsSettingsType googleAnalyticsSettings;
    @XmlElement(name = "WebSurveySettings")
    protected WebSurveySettingsType webSurveySettings;
    @XmlElement(name = "GooglePlaySettings")
    protected GooglePlaySettingsType googlePlaySettings;
    // Version is an optional XML attribute, not an element. It is null when the attribute is
    // missing.
    @XmlAttribute(name = "Version")
    protected String version;

    /**
     * Gets the value of the news property.
     *
     * @return
     *     possible object is
     *     {@link NewsType }
     *
     */
    public NewsType getNews() {
        // Returns the held instance, not a copy, so changes to it show up in this object.
        return news;
    }

    /**
     * Sets the value of the news property.
     *
     * @param value
     *     allowed object is
     *     {@link NewsType }
     *
     */
    public void setNews(NewsType value) {
        this.news = value;
    }

    /**
     * Gets the value of the googleAnalyticsSettings property.
     *
     * @return
     *     possible object is
     *     {@link GoogleAnalyticsSettingsType }
     *
     */
    public GoogleAnalyticsSettingsType getGoogleAnalyticsSettings() {
        return googleAnalyticsSettings;
    }

    /**
     * Sets the value of the googleAnalyticsSettings property.
     *
     * @param value
     *     allowed object is
     *     {@link GoogleAnalyticsSettingsType }
     *
     */
    public void setGoogleAnalyticsSettings(GoogleAnalyticsSettingsType value) {
        this.googleAnalyticsSettings = value;
    }

    /**
     * Gets the value of the webSurveySettings property.
     *
     * @return
     *     possible object is
     *     {@link WebSurveySettingsType }
     *
     */
    public WebSurveySettingsType getWebSurveySettings() {
        return webSurveySettings;
    }

    /**
     * Sets the value of the webSurveySettings property.
     *
     * @param value
     *     allowed object is
     *     {@link WebSurveySettingsType }
     *
     */
    public void setWebSurveySettings(WebSurveySettingsType value) {
        this.webSurveySettings = value;
    }

    /**
     * Gets the value of the googlePlaySettings property.
     *
     * @return
     *     possible object is
     *     {@link GooglePlaySettingsType }
     *
     */
    public GooglePlaySettingsType getGooglePlaySettings() {
        return googlePlaySettings;
    }

    /**
     * Sets the value of the googlePlaySettings property.
     *
     * @param value
     *     allowed object is
     *     {@link GooglePlaySettingsType }
     *
     */
    public void setGooglePlaySettings(GooglePlaySettingsType value) {
        this.googlePlaySettings = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
