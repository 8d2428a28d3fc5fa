/*
 * Checks one hardening entry against a target. load reads the entry name and target from the XML
 * element's valueName and value attributes and fetches the entry's value from the source at once,
 * so load must run before run, and later changes in the source are not seen. run prints all three
 * and compares them, case-sensitively unless ignoreCase was set at construction.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening.tests;

import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.specific_tests.hardening.HardeningTestImpl;
import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningSource;
import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningTest;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

/**
 * Passes when the source value for the named entry equals the configured target value; the
 * result is OK on a pass and WARN on a fail.
 */
public class HardeningTestIsEqual extends HardeningTestImpl implements IHardeningTest {
	private static final String NAME = "valueName";
	private static final String TARGET_VALUE = "value";
	
	private String name = null;
	private String value = null;
	private String targetValue = null;
	
	/**
	 * Set only through the constructors; the subclass passes true, which switches run to
	 * equalsIgnoreCase.
	 */
	protected boolean ignoreCase = false;

	public HardeningTestIsEqual() {
		this(false);
	}
	public HardeningTestIsEqual(boolean ignore) {
		this.ignoreCase = ignore;
	}

	@Override
	public String getTestType() {
		return "isEqual";
	}

	@Override
	public IHardeningTest load(IXMLElement xmlElement, IHardeningSource source) {
		this.name = xmlElement.getAttribute(NAME);
		this.targetValue = xmlElement.getAttribute(TARGET_VALUE);
		this.value = source.getValue(this.name);
		
		return this;
	}

	@Override
	public IDiagnosisTest.Result run() {
		output.println("testing " + this.name + " for targetvalue= " + this.targetValue + " and found " + this.value);

		// A missing name or no source value gives WARN before comparing, so the equals calls below
		// never get a null receiver.
		if (this.name == null) {
			return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		}
		if (this.value == null) {
			return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		}
		
		
		if (this.ignoreCase) {
			return (this.value.equalsIgnoreCase(this.targetValue))? new IDiagnosisTest.Result(IDiagnosisTest.Result.OK) : new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		}
		
		// A missing target attribute leaves targetValue null, which equals never matches, so the
		// result is WARN.
		return (this.value.equals(this.targetValue))? new IDiagnosisTest.Result(IDiagnosisTest.Result.OK) : new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
	
	}
	@Override
	public String toString() {
		return "HardeningTestIsEqual [name=" + name + ", value=" + value + ", targetValue=" + targetValue
				+ ", ignoreCase=" + ignoreCase + "]";
	}
}
