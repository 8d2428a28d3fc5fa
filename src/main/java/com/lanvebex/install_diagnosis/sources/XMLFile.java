/*
 * Wraps a parsed XML document, read either from a validated file path or from a stream.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.installinfra.tools.xml.IXMLDocument;
import com.lanvebex.installinfra.tools.xml.XMLTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class XMLFile {
	private IXMLDocument document;
	
	public XMLFile(String xmlFilePath) throws FileNotFoundException{
		this.document = XMLTools.readXml(this.validateFilePath(xmlFilePath));
	}
	
	public XMLFile(InputStream xmlData){
		// The stream is passed to the parser as it is; no validation happens here.
		this.document = XMLTools.readXml(xmlData);
	}

	/**
	 * Rejects a null path with NullPointerException, and a missing path or a directory with
	 * FileNotFoundException, before any parsing is attempted.
	 */
	private File validateFilePath(String xmlFilePath) throws FileNotFoundException {
		if(xmlFilePath == null) {
			throw new NullPointerException("path sent to the xml file is null");
		}
		File xmlFile = new File(xmlFilePath);
		if(!xmlFile.isFile()){
			throw new FileNotFoundException("File at path '" + xmlFilePath + "' does not exist or is a directory.");
		}
		return xmlFile;
	}
	
	public IXMLDocument document(){
		return this.document;	
	}
}
