/*
 * Loads activation details for the app's region from the activation_settings.xml asset: the
 * constructor reads the asset, then parseXml builds a DOM and walks each KTS element, the first
 * Localizations child under it and that child's language children until one's country_code matches
 * the region. The matching element's trial_code, buy_link and renew_link attributes fill the three
 * fields, and the getters return them unchanged. A blank asset throws IOException and an
 * unparsable one throws SAXException; when no language matches, all three fields stay null.
 */
package unnamed;

import android.content.Context;

import com.dorrarex.kts.R;

import java.io.IOException;
import java.io.StringBufferInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ActivationSettings {
    private String buyLink;
    private String renewLink;
    private String trialCode;

    public ActivationSettings(Context context) throws IOException, SAXException {
        // The region string is lowercased here, but parseXml compares with equalsIgnoreCase, so a
        // region of "DE" still matches country_code="de" or "De".
        String locale = context.getString(R.string.str_activation_region).toLowerCase();
        String data = AppUtils.readAssetAsString("activation_settings.xml", context);
        if(StringUtils.isBlank(data)) {
            throw new IOException("Couldn't read data from assets");
        }

        this.parseXml(data, locale);
    }

    /**
     * Parsing exceptions are caught and printed rather than thrown; a failed parse leaves dom
     * null, which is then turned into a single SAXException.
     */
    private void parseXml(String xml, String locale) throws SAXException {
        Document dom = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
        }
        dbf.setExpandEntityReferences(false);

        try {
            StringBufferInputStream in = new StringBufferInputStream(xml);
            DocumentBuilder db = dbf.newDocumentBuilder();
            dom = db.parse(in);
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
        } catch(SAXException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }

        if(dom == null) {
            throw new SAXException("Couldn't parse provided XML from assets");
        }

        Element root = dom.getDocumentElement();
        NodeList rootItems = root.getElementsByTagName("KTS");
        if(rootItems == null) {
            throw new SAXException("Couldn't find proper section in XML");
        }

        for(int n = 0; n < rootItems.getLength(); ++n) {
            Element curItem = (Element)rootItems.item(n);
            if(curItem.hasChildNodes()) {
                NodeList localizations = curItem.getElementsByTagName("Localizations");
                // Only the first Localizations element of each KTS item is searched, and its child
                // list also holds text and comment nodes, which the name check below filters out.
                NodeList languages = localizations.item(0).getChildNodes();

                for(int i = 0; i < languages.getLength(); ++i) {
                    Node lang = languages.item(i);
                    // The cast to Element runs only after the name test succeeds, because && stops
                    // at a false left side.
                    if(lang.getNodeName().equalsIgnoreCase("language") &&
                            ((Element)lang).getAttribute("country_code").equalsIgnoreCase(locale)) {
                        Element langItem = (Element)lang;
                        this.trialCode = langItem.getAttribute("trial_code");
                        this.buyLink = langItem.getAttribute("buy_link");
                        this.renewLink = langItem.getAttribute("renew_link");
                        // Returning here makes the first match across all KTS items win; later
                        // entries for the same country are ignored.
                        return;
                    }
                }
            }
        }

    }

    public final String getTrialCode() {
        return this.trialCode;
    }

    public final String getRenewLink() {
        return this.renewLink;
    }

    public final String getBuyLink() {
        return this.buyLink;
    }
}
