/*
 * Supplies XML parsers; each call to getXmlParser builds a new one, and the factory keeps no
 * state.
 */
package com.lanvebex.installinfra.tools.xml;

public class XMLFactory {

    public static XMLParser getXmlParser() {
        return new XMLParser();
    }
}
