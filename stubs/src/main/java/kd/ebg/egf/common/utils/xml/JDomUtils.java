/* Stand-in for the host platform (not served by any registry): only the members the plug-in calls. */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {
    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static String doc2Str(Document doc, String indent, String encoding, boolean omitDeclaration) {
        Format format = Format.getRawFormat().setEncoding(encoding).setOmitDeclaration(omitDeclaration);
        return new XMLOutputter(format.setIndent(indent.isEmpty() ? null : indent)).outputString(doc);
    }

    public static Document str2DocUTF8(String xml) {
        try {
            return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (JDOMException | IOException e) {
            throw new IllegalArgumentException("not an XML document: " + xml, e);
        }
    }

    /** The child's trimmed text, or "" when the child is absent. */
    public static String getUnNullChildText(Element parent, String name) {
        String text = parent.getChildTextTrim(name);
        return text == null ? "" : text;
    }

    public static Element getUnNullChildElement(Element parent, String name) {
        Element child = parent.getChild(name);
        if (child == null) {
            throw new IllegalArgumentException("missing element " + name + " in " + parent.getName());
        }
        return child;
    }
}
