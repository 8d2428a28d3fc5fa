package com.lanvebex.installinfra.tools.xml;

import java.util.List;

public interface IXMLElement {

    public String getName();

    /**
     * @return the attribute's value, null when absent
     */
    public String getAttribute(String name);

    /**
     * @return the first direct child of that name, null if none
     */
    public IXMLElement getChild(String name);

    /**
     * @return the direct children of that name, in document order
     */
    public List<IXMLElement> getChildren(String name);
}
