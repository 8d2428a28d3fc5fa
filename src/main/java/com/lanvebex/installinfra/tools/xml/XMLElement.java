/*
 * Wraps a DOM Element to present the name, attribute and child lookups used to read configuration.
 * Child lookups walk only the direct child nodes and wrap each matching element in a new
 * XMLElement, so two calls return distinct but equivalent objects. toString renders the start tag
 * with its attributes for messages.
 */
package com.lanvebex.installinfra.tools.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IXMLElement over a DOM element.
 */
public class XMLElement implements IXMLElement {

    private final Element element;

    public XMLElement(Element element) {
        this.element = element;
    }

    @Override
    public String getName() {
        return element.getTagName();
    }

    @Override
    public String getAttribute(String name) {
        // DOM's getAttribute returns an empty string for an absent attribute, so hasAttribute is
        // checked first; this lets callers tell an absent attribute (null) from an empty one.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    @Override
    public IXMLElement getChild(String name) {
        // Builds the whole list of matching children and keeps the first, so the result follows
        // document order.
        List<IXMLElement> children = getChildren(name);
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public List<IXMLElement> getChildren(String name) {
        List<IXMLElement> children = new ArrayList<>();
        // getChildNodes holds only direct children, including text and comment nodes; the
        // instanceof test drops those, so grandchildren are never returned.
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // getNodeName includes any namespace prefix, so "ns:item" does not match "item".
            if (node instanceof Element && node.getNodeName().equals(name)) {
                children.add(new XMLElement((Element) node));
            }
        }
        return children;
    }

    /**
     * The start tag with its attributes, e.g. {@code <group type="env">}.
     */
    @Override
    public String toString() {
        // For an element group with attribute type="env", this yields <group type="env">; child
        // content is never included.
        StringBuilder sb = new StringBuilder("<").append(getName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            sb.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
        }
        return sb.append('>').toString();
    }
}
