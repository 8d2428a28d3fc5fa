/*
 * Holds a parsed document's root element; XMLParser returns one as a lambda.
 */
package com.lanvebex.installinfra.tools.xml;

public interface IXMLDocument {
    public IXMLElement getRoot();
}
