/*
 * Base for diagnosis tests that loads per-class XML configuration when constructed, runs the
 * subclass's runUI through run, and builds the HTML snippets for the report. The static level
 * setting comes from /test_conf/DiagnosisTestImpl.xml and is shared by every test class. Each
 * instance then loads /test_conf/<simple class name>.xml into conf_file_root. setOutputStream must
 * come before run for runUI output to reach mylog, which getLog returns.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.DiagnosisMain;
import com.lanvebex.install_diagnosis.DiagnosisPrinterImpl;
import com.lanvebex.install_diagnosis.DiagnosisPrinterMulti;
import com.lanvebex.install_diagnosis.DiagnosisPrinterString;
import com.lanvebex.install_diagnosis.DiagnosisServiceID;
import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.installinfra.tools.xml.IXMLElement;
import com.lanvebex.installinfra.tools.xml.XMLException;
import com.lanvebex.installinfra.tools.xml.XMLFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Generic test implementation
 *
 */
public abstract class DiagnosisTestImpl implements IDiagnosisTest {

	protected String hint = null; // post mortem analysis about what happens during the test
	/**
	 * This default printer does not feed mylog until setOutputStream replaces it.
	 */
	protected IDiagnosisPrinter output = new DiagnosisPrinterImpl();
	protected DiagnosisPrinterString mylog =  new DiagnosisPrinterString();
	protected String _name = "";
	protected DiagnosisServiceID serviceId = new DiagnosisServiceID();

	protected static String level = null;
	
	protected static final String CONF_FILE_GLOBAL_NODE = "global";

	protected IXMLElement conf_file_root = null;	

	protected IDiagnosisTest.Result result = null;

	protected IDiagnosisPrinter globalPrinter = new DiagnosisPrinterMulti();

	public DiagnosisTestImpl() {

		// While level is still null, each construction reads the file again. Once a level child
		// has been found, later instances skip this step.
		if(level == null) {
			globalPrinter.println("testing /test_conf/DiagnosisTestImpl.xml");
			final InputStream is = DiagnosisTestImpl.class.getResourceAsStream("/test_conf/DiagnosisTestImpl.xml");
			if (is != null) {
				try {
					final IXMLElement el = XMLFactory.getXmlParser().parse(is).getRoot();
					globalPrinter.println("found");
					final IXMLElement levelEl = el.getChild("level");
					if(levelEl != null) {
						level = levelEl.getAttribute("value");
					}
				}catch (XMLException | IOException e) {
					e.printStackTrace();
				}
			}
		}

		globalPrinter.println("testing /test_conf/" + getClass().getSimpleName() + ".xml");

		// getClass gives the concrete subclass, so DiagnosisServiceParameters loads
		// /test_conf/DiagnosisServiceParameters.xml. conf_file_root stays null if the file is
		// missing or fails to parse.
		final InputStream is = this.getClass().getResourceAsStream("/test_conf/" + getClass().getSimpleName() + ".xml");
		if (is != null) {
			try {
				conf_file_root = XMLFactory.getXmlParser().parse(is).getRoot();
				globalPrinter.println("found");
			}catch (XMLException | IOException e) {
				e.printStackTrace();
			}
		}	
	}

	@Override
	public void setPrinter(final IDiagnosisPrinter printer) {
		// The constructor has already printed its trace to the default printer, so only later
		// messages reach this one.
		globalPrinter = printer;

	}

	@Override
	public IDiagnosisTest.Result run(final IParameterSourceManager params) {
		final IDiagnosisTest.Result toReturn = new IDiagnosisTest.Result();
		// Without user intentions, runUI is skipped and the result is WARN, but the check name is
		// still built.
		if(params.getUserIntentions() == null) {
			result = new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
			update();
			return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		} 
		toReturn.add(runUI(params.getUserIntentions()));
		update();

		// Storing the result lets result() and getValueDisplay see the outcome after run returns.
		this.result = toReturn;
		return toReturn;
	}

	protected abstract IDiagnosisTest.Result runUI(IDiagnosisParameterUserIntentions params);

	@Override
	public IDiagnosisTest.Result result() {
		return result;
	}

	@Override
	public String getDebugHint() {
		return hint;
	}

	@Override
	public String getCheckName() {
		return _name;
	}

	public void update() {

		try {
			// An exception from a subclass's getTestIcon or getDisplayName is printed, and _name
			// keeps its previous value, which is empty at first.
			setCheckName();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOutputStream(final IDiagnosisPrinter outCallback) {
		// Each line printed to output then goes to both outCallback and mylog.
		final DiagnosisPrinterMulti wrapper = new DiagnosisPrinterMulti(outCallback);
		wrapper.add(mylog);
		output = wrapper;

	}

	@Override
	public void setServiceID(final DiagnosisServiceID id) {
		serviceId = id;

	}

	@Override
	public boolean hasView() {
		return true;
	}

	protected void setCheckName() {
		_name =
				"<div class=\"fonticon " + getTestIcon() + " fonticon-3x corp-steel\"></div>\r\n"
						+ "<div>" + getDisplayName() + "</div>";
	}
	
	protected abstract String getTestIcon();
	protected abstract String getDisplayName();
	
	@Override
	public String getValueDisplay() {
		
		// && binds before ||, so only the link is shown when the result is OK or there is no hint.
		// Otherwise the hint is shown above the link.
		if(result != null && result.isOK() || hint == null) {
			return "<a href=zipfile/DiagnosisReport.zip download>" + getValueDisplayText() + "</a>";
		} else {
			return 
				"<div>" 
					+ hint 
				+ "<div><a href=zipfile/" + DiagnosisMain.ZipFileName + " download>" + getValueDisplayText() + "</a>" 
				+ "</div>";
		}
	}
	
	protected abstract String getValueDisplayText();
	
	protected String getLog() {
		return mylog.toString();
	}
}
