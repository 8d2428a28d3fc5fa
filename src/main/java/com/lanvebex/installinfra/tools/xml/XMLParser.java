/*
 * Turns an input stream into an IXMLDocument using a fresh JDK DocumentBuilder for each call.
 * Parser configuration and syntax errors become XMLException, and I/O errors pass through
 * unchanged.
 */
package com.lanvebex.installinfra.tools.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Parses a document with the JDK's DOM parser.
 */
public class XMLParser {

    public IXMLDocument parse(InputStream in) throws XMLException, IOException {
        try {
            IXMLElement root = new XMLElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
            // The root is wrapped once, so every getRoot call on the returned document gives the
            // same XMLElement.
            return () -> root;
        } catch (ParserConfigurationException | SAXException e) {
            // Wrapping the cause lets XMLTools handle every parse failure with one catch.
            throw new XMLException(e);
        }
    }
}
