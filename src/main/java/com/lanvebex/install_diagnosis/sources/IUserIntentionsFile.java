/*
 * Contract for one parsed UserIntentions document: load the root element first, then read the
 * media attributes and copy the SetVariable entries into maps the caller supplies.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.installinfra.tools.factory.IFactoryGenerable;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.util.Map;

public interface IUserIntentionsFile extends IFactoryGenerable<IUserIntentionsFile, String> {

	/**
	 * Return true if successful
	 */
	public boolean load(IXMLElement xmlRoot);
	public String getMediaLevel();
	public String getMediaName();
	public boolean readVariables(Map<String,String> values);
	public boolean read_item_Variables(Map<String,String> item_values);
}
