package com.dorrarex.components.ipm;

import com.dorrarex.componenets.ipm.xml.GoogleAnalyticsSettingsType;
import com.dorrarex.componenets.ipm.xml.GooglePlaySettingsType;
import com.dorrarex.componenets.ipm.xml.NewsType;
import com.dorrarex.componenets.ipm.xml.WebSurveySettingsType;

import java.io.Serializable;
import java.util.List;

/**
 * Reference to IPM content and its news.<br>
 *
 */
public class ContentReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mId;
    private String mUrl;
    private String mContentPath;
    private transient NewsType news;
    private long mMessageId = -1;

    private transient GoogleAnalyticsSettingsType gaSettings;
    private transient WebSurveySettingsType webSurveySettings;
    private transient GooglePlaySettingsType gpSettings;

    public ContentReference(final String id, final String url) {
        mId = id;
        mUrl = url;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(final long messageId) {
        mMessageId = messageId;
    }

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setContentPath(final String mContentPath) {
        this.mContentPath = mContentPath;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public void setNews(NewsType news) {
        this.news = news;
    }

    public NewsType getNews() {
        return news;
    }

    public GoogleAnalyticsSettingsType getGaSettings() {
        return gaSettings;
    }

    public void setGaSettings(final GoogleAnalyticsSettingsType mGASettings) {
        this.gaSettings = mGASettings;
    }

    public WebSurveySettingsType getWebSurveySettings() {
        return webSurveySettings;
    }

    public void setWebSurveySettings(WebSurveySettingsType webSurveySettings) {
        this.webSurveySettings = webSurveySettings;
    }

    public GooglePlaySettingsType getGpSettings() {
        return gpSettings;
    }

    public void setGpSettings(GooglePlaySettingsType gpSettings) {
        this.gpSettings = gpSettings;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result + ((mId == null) ? 0 : mId.hashCode());
        return result + 31;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        ContentReference other = (ContentReference) o;
        if (mId == null) {
            if (other.mId != null) {
                return false;
            }
        } else if (!mId.equals(other.mId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ContentReference" + " [mId=" + mId + ", mUrl=" + mUrl + ", mContentPath=" + mContentPath + ", mNews="
                + (news == null ? "null" : formatNews(news)) + "]";
    }

    public static String formatNews(NewsType theNews) {
        StringBuilder sb = new StringBuilder();
        sb.append("announcement=");
        sb.append(theNews.getAnnouncement());
        sb.append(", contentUri=");
        sb.append(theNews.getContentUri());
        sb.append(", title=");
        sb.append(theNews.getTitle());
        sb.append(", publicationDate=");
        sb.append(theNews.getPublicationDate().toString());
        sb.append(", severity=");
        sb.append(theNews.getSeverity().toString());
        sb.append(", ignoreDisableShowSettings=");
        sb.append(theNews.isIgnoreDisableShowSetting());
        if (theNews.getSchedule().getDateTimeRangeList() != null) {
            appendList(sb, ", dateTimeRangeList=", theNews.getSchedule().getDateTimeRangeList().getDateTimeRange());
        }

        if (theNews.getSchedule().getExcludeApplicationStatusList() != null) {
            appendList(sb, ", excludeApplicationStatusList=",
                    theNews.getSchedule().getExcludeApplicationStatusList().getApplicationStatus());
        }
        if (theNews.getSchedule().getIncludeApplicationStatusList() != null) {
            appendList(sb, ", includeApplicationStatusList=",
                    theNews.getSchedule().getIncludeApplicationStatusList().getApplicationStatus());
        }
        if (theNews.getSchedule().getIncludeLicenseStatusList() != null) {
            appendList(sb, "includeLicenseStatusList=", theNews.getSchedule().getIncludeLicenseStatusList().getLicenseStatus());
        }
        if (theNews.getSchedule().getExcludeLicenseStatusList() != null) {
            appendList(sb, ", excludeLicenseStatusList=",
                    theNews.getSchedule().getExcludeLicenseStatusList().getLicenseStatus());
        }
        if (theNews.getSchedule().getIncludeLicenseTypeList() != null) {
            appendList(sb, ", includeLicenseTypeList=", theNews.getSchedule().getIncludeLicenseTypeList().getLicenseType());
        }
        if (theNews.getSchedule().getExcludeLicenseTypeList() != null) {
            appendList(sb, ", excludeLicenseTypeList=", theNews.getSchedule().getExcludeLicenseTypeList().getLicenseType());
        }
        if (theNews.getSchedule().getLicenseExpiration() != null) {
            if (theNews.getSchedule().getLicenseExpiration().getDaysAfterActivation() != null) {
                appendList(sb, ", daysAfterActivation=", theNews.getSchedule().getLicenseExpiration().getDaysAfterActivation());
            }
            if (theNews.getSchedule().getLicenseExpiration().getDaysAfterExpiration() != null) {
                appendList(sb, ", daysAfterExpiration=", theNews.getSchedule().getLicenseExpiration().getDaysAfterExpiration());
            }
            if (theNews.getSchedule().getLicenseExpiration().getDaysToExpiration() != null) {
                appendList(sb, ", daysToExpiration=", theNews.getSchedule().getLicenseExpiration().getDaysToExpiration());
            }
        }
        if (theNews.getSchedule().getLicenseSubscription() != null) {
            if (theNews.getSchedule().getLicenseSubscription().getDaysAfterExpiration() != null) {
                appendList(sb, ", Subscription::daysAfterExpiration=", theNews.getSchedule().getLicenseSubscription().getDaysAfterExpiration());
            }
            if (theNews.getSchedule().getLicenseSubscription().getDaysToExpiration() != null) {
                appendList(sb, ", Subscription::daysToExpiration=", theNews.getSchedule().getLicenseSubscription().getDaysToExpiration());
            }
        }

        return sb.toString();
    }

    private static void appendList(StringBuilder sb, String name, List list) {
        if (list != null && list.size() != 0) {
            sb.append(name).append("{");
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).toString());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("}");
        }
    }

}
