/*
 * Handles files whose root element is UserIntentions. Its read methods repeat the base class
 * logic, copying each SetVariable name with its value or item attribute into the caller's map.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.List;
import java.util.Map;

public class UserIntentionsFileUserIntentions extends UserIntentionsFileImpl {

	public static final String ROOT_NODE_NAME = "UserIntentions";

	public UserIntentionsFileUserIntentions() {
		super(ROOT_NODE_NAME);
	}

	@Override
	public boolean readVariables(Map<String, String> values) {
		// Requires load to have set rootNode; a later duplicate of a name overwrites an earlier
		// one.
		List<IXMLElement> elements = this.rootNode.getChildren(SET_VARIABLE);

		int size=elements.size();
		for(int i=0;i<size;i++){
			IXMLElement variable = elements.get(i);
			values.put(variable.getAttribute(NAME_ATTRIBUTE), variable.getAttribute(VALUE_ATTRIBUTE));
		}

		return true;
	}

	@Override
	public boolean read_item_Variables(Map<String, String> item_values) {

		List<IXMLElement> elements = this.rootNode.getChildren(SET_VARIABLE);

		int size=elements.size();
		for(int i=0;i<size;i++){
			IXMLElement variable = elements.get(i);
			item_values.put(variable.getAttribute(NAME_ATTRIBUTE), variable.getAttribute(ITEM_ATTRIBUTE));
		}

		return true;
	}
}
