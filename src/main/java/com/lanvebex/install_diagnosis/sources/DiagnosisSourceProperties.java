/*
 * Parameter source that answers lookups from an in-memory Properties table. The table can be
 * filled from a given Properties object at construction or, on load, from the inherited params
 * map. getValue and getitemValue read the same table, so item values are not told apart here.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.install_diagnosis.DiagnosisParameterSourceException;
import com.lanvebex.install_diagnosis.DiagnosisParameterSourceImpl;
import com.lanvebex.install_diagnosis.IDiagnosisParameterSource;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.installinfra.tools.MapOfList;

import java.util.List;
import java.util.Properties;

/**
 * Parameter source backed by a Properties object
 */
public class DiagnosisSourceProperties extends DiagnosisParameterSourceImpl implements IDiagnosisParameterSource {

	protected Properties props = new Properties();

	public DiagnosisSourceProperties() {
	}
	
	public DiagnosisSourceProperties(MapOfList<String, String> data) {
		super(data);
	}

	public DiagnosisSourceProperties(String name, String...values) {
		super(name, values);
	}
	
	public DiagnosisSourceProperties(Properties props) {
		// putAll copies the entries, so later changes to the argument are not seen.
		this.props.putAll(props);
	}

	@Override
	public String getValue(String key) {
		return this.props.getProperty(key);
	}

	@Override
	public List<String> getValues(String name) {
		return getValuesSimple(name);
	}

	@Override
	protected void internalLoad() throws DiagnosisParameterSourceException {	
		// Entries from params overwrite any same-named entries copied in by the constructor.
		this.props.putAll(this.params.asSimpleMap());
	}

	@Override
	public String getitemValue(String name) {
		return this.props.getProperty(name);
	}

	@Override
	public void setPrinter(IDiagnosisPrinter printer) {
		// Nothing actually
		
	}
}
