/*
 * File source that hands out the loaded file line by line.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.install_diagnosis.IDiagnosisParameterSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DiagnosisSourceTextFile extends DiagnosisSourceFile implements IDiagnosisParameterSource {

	BufferedReader reader = null;

	public String readLine() throws IOException {
		if (this.myFile == null)
		{
			throw new IllegalArgumentException("theFile has not been initialized by load, or is empty");
		}
		// The reader is opened on the first call and kept, so each call continues where the last
		// stopped and returns null once the file is exhausted.
		if (this.reader == null)
		{
			this.reader = new BufferedReader(new FileReader(this.myFile));
		}
		return this.reader.readLine();
	}
}
