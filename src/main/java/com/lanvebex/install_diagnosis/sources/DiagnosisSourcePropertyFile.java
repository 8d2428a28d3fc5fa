/*
 * Properties-backed source whose table is filled by parsing a properties file, taken either from a
 * path given to the constructor or from the "filepath" parameter at load time.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.install_diagnosis.DiagnosisParameterSourceException;
import com.lanvebex.install_diagnosis.IDiagnosisParameterSource;
import com.lanvebex.installinfra.tools.MapOfList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Parameter source reading a properties file
 */
public class DiagnosisSourcePropertyFile extends DiagnosisSourceProperties implements IDiagnosisParameterSource {

	public DiagnosisSourcePropertyFile() {
		super();
	}

	public DiagnosisSourcePropertyFile(MapOfList<String, String> data) {
		super(data);
	}

	public DiagnosisSourcePropertyFile(String name, String...values) {
		super(name, values);		
	}
	
	public DiagnosisSourcePropertyFile(Properties props) {
		super(props);
	}
	
	private File myFile = null;
	
	/**
	 * With a single String argument Java picks this overload over the varargs one, so a one-string
	 * call treats that string as a path and fails at once if validateFile rejects it.
	 */
	public DiagnosisSourcePropertyFile(String filepath) throws FileNotFoundException {
		this.myFile = this.validateFile(filepath);
	}

	
	public static final class ParamNames {
		public static final String FILEPATH = "filepath";
	}
	
	@Override
	protected void internalLoad() throws DiagnosisParameterSourceException {
		
		try {
			if (this.myFile == null)
			{
				this.myFile = this.validateFileParam(ParamNames.FILEPATH);
			}
			try (FileInputStream in = new FileInputStream(myFile)) {
				this.props.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new DiagnosisParameterSourceException(e);
		}	
	}
}
