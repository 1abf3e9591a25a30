package unnamed;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads typed attributes from an XML parser.
 */
public final class XmlUtils {

    /** def when the attribute is absent or not a whole number. */
    public static int getIntAttribute(XmlPullParser xml, String name, int def) {
        String value = xml.getAttributeValue(null, name);
        if (value == null) return def;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
