/*
 * Base reader for a UserIntentions XML root. load stores the root, the media getters read
 * attributes from it, and the two read methods copy each SetVariable child into the given map,
 * keyed by its name attribute. Subclasses only supply the factory key.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.List;
import java.util.Map;

/**
 * Utility class for UserIntention file processing
 */
public class UserIntentionsFileImpl implements IUserIntentionsFile {

	private String key;

	protected IXMLElement rootNode = null;

	protected static final String MEDIA_NAME_ATTRIBUTE = "mediaName";
	protected static final String MEDIA_LEVEL_ATTRIBUTE = "mediaLevel";
	protected static final String SET_VARIABLE = "SetVariable";
	protected static final String NAME_ATTRIBUTE = "name";
	protected static final String VALUE_ATTRIBUTE = "value";
	protected static final String ITEM_ATTRIBUTE = "item";


	public UserIntentionsFileImpl(String keyname) {
		this.key =keyname;
	}
	/**
	 * Leaves the factory key null.
	 */
	public UserIntentionsFileImpl() {
		super();
	}

	@Override
	public String getFactoryKey() {
		return this.key;
	}

	@Override
	public boolean load(IXMLElement xmlroot) {
		// No validation is done, so load always reports success; every other method needs it to be
		// called first.
		this.rootNode = xmlroot;
		return true;
	}

	@Override
	public String getMediaLevel() {
		if (this.rootNode == null) { throw new IllegalStateException("Source not initialized of not a valid xml file"); }
		return this.rootNode.getAttribute(MEDIA_LEVEL_ATTRIBUTE);
	}

	@Override
	public String getMediaName() {
		if (this.rootNode == null) { throw new IllegalStateException("Source not initialized of not a valid xml file"); }
		return this.rootNode.getAttribute(MEDIA_NAME_ATTRIBUTE);
	}

	@Override
	public boolean readVariables(Map<String, String> values) {
		// Entries are added to the caller's map without clearing it, and a later SetVariable with
		// the same name overwrites an earlier one.
		List<IXMLElement> elements = this.rootNode.getChildren(SET_VARIABLE);
		int size = elements.size();
		for(int i=0;i<size;i++){
			IXMLElement variable = elements.get(i);
			values.put(variable.getAttribute(NAME_ATTRIBUTE), variable.getAttribute(VALUE_ATTRIBUTE));
		}    
		return true;
	}


	@Override
	public boolean read_item_Variables(Map<String, String> item_values) {
		List<IXMLElement> elements = this.rootNode.getChildren(SET_VARIABLE);
		int size = elements.size();
		for(int i=0;i<size;i++){

			IXMLElement variable = elements.get(i);
			// Same walk as readVariables but stores the item attribute, so both maps share the
			// same keys.
			item_values.put(variable.getAttribute(NAME_ATTRIBUTE), variable.getAttribute(ITEM_ATTRIBUTE));
		}
		return true;
	}
}
