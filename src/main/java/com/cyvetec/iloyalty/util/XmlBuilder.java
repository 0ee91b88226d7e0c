/*
 * Builds small XML request bodies under an iloyalty root element. buildXml and buildXmlWithTillId
 * put the stored member id, the region code and optionally a till id into elements. buildDocument
 * then adds the declaration and root tags and logs the result. Only values passed through
 * escapeText have &, < and > replaced; element names and data given to the public helpers are
 * inserted as given.
 */
package com.cyvetec.iloyalty.util;

import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.helper.UserPreferences;

public class XmlBuilder {

    public static String buildXml() {
        StringBuilder sb = new StringBuilder();
        sb.append(wrapElement("membershipId", escapeText(UserPreferences.getInstance().getMemberId())));
        sb.append(wrapElement("location", escapeText(EnvironmentConfig.getRegionCode())));
        return buildDocument(sb.toString());
    }

    public static String buildXmlWithTillId(String tillId) {
        StringBuilder sb = new StringBuilder();
        sb.append(wrapElement("membershipId", escapeText(UserPreferences.getInstance().getMemberId())));
        sb.append(wrapElement("tillId", escapeText(tillId)));
        sb.append(wrapElement("location", escapeText(EnvironmentConfig.getRegionCode())));
        return buildDocument(sb.toString());
    }

    // escapes characters that would otherwise break out of the element's text
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands added for < and > are not escaped again, e.g.
        // "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String wrapElement(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    public static String xmlHeader() {
        return "<?xml version =\"1.0\" encoding = \"UTF-8\"?><iloyalty>";
    }

    public static String buildDocument(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append(xmlHeader());
        sb.append(data);
        return closeDocument(sb.toString());
    }

    public static String closeDocument(String data) {

        data += "</iloyalty>";
        Logger.log(data);
        return data;
    }
}
