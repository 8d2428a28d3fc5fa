/*
 * Holds the name, value and displayname attributes of one param node as public fields;
 * readFromNode copies them into a new instance.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.installinfra.tools.xml.IXMLElement;

public class ConfigurationFileElement {
	public static final String NODE_NAME = "param";
	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";
	private static final String DISPLAY_ATTR = "displayname";
	
	public String name = null;
	public String value = null;
	public String display = null;

	public static ConfigurationFileElement readFromNode(IXMLElement node) {
		// A null node gives null rather than an empty element, so callers must check the result
		// before reading its fields.
		if (null == node) {
			return null;
		}
		ConfigurationFileElement out = new ConfigurationFileElement();
		out.name = node.getAttribute(NAME_ATTR);
		out.value = node.getAttribute(VALUE_ATTR);
		out.display = node.getAttribute(DISPLAY_ATTR);
		return out;
	}

}
