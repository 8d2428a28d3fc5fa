/*
 * Entry points for reading XML: the File overloads open the file and delegate to the stream
 * overload, which asks XMLFactory for a parser. Failures are printed to stderr and turned into
 * null, so callers must check for null instead of catching exceptions.
 */
package com.lanvebex.installinfra.tools.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads XML documents; each method answers null when the document can't be read.
 */
public class XMLTools {

    public static IXMLDocument readXml(File file) {
        // try-with-resources closes the file even when parsing fails; here the catch only sees
        // failures to open or close the file, because parse errors are already turned into null
        // below.
        try (InputStream in = new FileInputStream(file)) {
            return readXml(in);
        } catch (IOException e) {
            System.err.println("Can't read " + file + " : " + e);
            return null;
        }
    }

    /**
     * The caller keeps ownership of the stream.
     */
    public static IXMLDocument readXml(InputStream in) {
        try {
            return XMLFactory.getXmlParser().parse(in);
        } catch (XMLException | IOException e) {
            System.err.println("Can't parse XML : " + e);
            return null;
        }
    }

    public static IXMLElement readXmlElement(File file) {
        // A document that can't be read or parsed gives null, not an exception.
        IXMLDocument document = readXml(file);
        return document == null ? null : document.getRoot();
    }
}
