/*
 * Parameter source that stands for a single file rather than key/value pairs. Loading resolves the
 * "filepath" parameter to a File through validateFileParam, and callers then read that file
 * themselves through getFile. The value lookups all throw NotImplementedException, so a subclass
 * either adds its own reading, such as a line reader, or overrides them. Failures are reported on
 * a replaceable printer that defaults to standard output.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.install_diagnosis.DiagnosisParameterSourceException;
import com.lanvebex.install_diagnosis.DiagnosisParameterSourceImpl;
import com.lanvebex.install_diagnosis.DiagnosisPrinterSystemOut;
import com.lanvebex.install_diagnosis.IDiagnosisParameterSource;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Factorize methods for File based IDiagnosisParameterSource implementations
 */
public class DiagnosisSourceFile extends DiagnosisParameterSourceImpl implements IDiagnosisParameterSource {

	/**
	 * Null until internalLoad succeeds; subclasses read it directly.
	 */
	protected File myFile = null;
	protected IDiagnosisPrinter globalPrinter = new DiagnosisPrinterSystemOut();

	public static final class ParamNames {
		public static final String FILEPATH = "filepath";
	}

	@Override
	protected void internalLoad() throws DiagnosisParameterSourceException {
		try {
			this.myFile = this.validateFileParam(ParamNames.FILEPATH);
		} catch (FileNotFoundException e) {
			// Reports the trace on the configured printer, then rethrows the exception wrapped as
			// the source's own exception type.
			this.globalPrinter.printStackTrace(e);
			throw new DiagnosisParameterSourceException(e);
		}	

	}

	@Override
	public String getValue(String name) {
		throw new NotImplementedException("You should use getValue with this but read the file you get with getFile");
	}

	public File getFile() {
		return this.myFile;
	}

	@Override
	public List<String> getValues(String name) {
		throw new NotImplementedException("You should use getValue with this but read the file you get with getFile");
	}

	@Override
	public String getitemValue(String name) {
		throw new NotImplementedException("You should use getValue with this but read the file you get with getFile");
	}

	@Override
	public void setPrinter(IDiagnosisPrinter printer) {
		this.globalPrinter =printer;	
	}

}
