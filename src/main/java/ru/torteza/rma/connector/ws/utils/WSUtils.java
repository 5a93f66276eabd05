package ru.torteza.rma.connector.ws.utils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers of the SOAP handlers.
 */
public class WSUtils {

    /**
     * The node as XML text (for the log); on failure the error text.
     */
    public static String nodeToString(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(sw));
            return sw.toString();
        } catch (Exception ex) {
            return "<" + ex + ">";
        }
    }

    /**
     * The text that is signed: elements by local name with their attributes sorted by name, and
     * text as is. Namespace prefixes and declarations are left out, so the sender's and the
     * receiver's DOM give the same string.
     */
    public static String nodeToSign(Node node) {
        StringBuilder sb = new StringBuilder();
        appendSign(node, sb);
        return sb.toString();
    }

    private static void appendSign(Node node, StringBuilder sb) {
        if (node == null) {
            return;
        }
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            sb.append(node.getNodeValue());
            return;
        }
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        String name = localName(node);
        sb.append('<').append(name);
        NamedNodeMap attrs = node.getAttributes();
        List<String> list = new ArrayList<>();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String an = a.getName();
            if (an.equals("xmlns") || an.startsWith("xmlns:")) {
                continue;
            }
            list.add(localName(a) + "=\"" + a.getValue() + "\"");
        }
        Collections.sort(list);
        for (String each : list) {
            sb.append(' ').append(each);
        }
        sb.append('>');
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            appendSign(children.item(i), sb);
        }
        sb.append("</").append(name).append('>');
    }

    private static String localName(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        int idx = name.indexOf(':');
        return idx < 0 ? name : name.substring(idx + 1);
    }
}
