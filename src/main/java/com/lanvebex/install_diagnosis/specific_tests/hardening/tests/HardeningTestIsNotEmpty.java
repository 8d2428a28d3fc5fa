/*
 * Checks that one hardening entry has content. load reads the entry name from the valueName
 * attribute and fetches its value from the source at once, and run judges that stored value. A
 * missing name, a null value or a value of only whitespace gives WARN; anything else gives OK.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening.tests;

import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.specific_tests.hardening.HardeningTestImpl;
import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningSource;
import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningTest;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

public class HardeningTestIsNotEmpty extends HardeningTestImpl implements IHardeningTest {
	private static final String NAME = "valueName";
	
	private String name = null;
	private String value = null;
	
	@Override
	public String getTestType() {
		return "isNotEmpty";
	}

	@Override
	public IHardeningTest load(IXMLElement xmlElement, IHardeningSource source) {
		this.name = xmlElement.getAttribute(NAME);
		this.value = source.getValue(this.name);

		return this;
	}

	@Override
	public IDiagnosisTest.Result run() {
		output.println("testing " + this.name + " if not empty and found " + this.value);

		if (this.name == null) {
			return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		}
		// trim drops leading and trailing whitespace, so a value such as "   " counts as empty.
		if ((this.value == null) || this.value.trim().isEmpty() ) {
			this.output.println("WARNING - it is Empty");
			return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
		}
		
		return new IDiagnosisTest.Result(IDiagnosisTest.Result.OK);
	
	}
	@Override
	public String toString() {
		return "HardeningTestIsNotEmpty [name=" + name + ", value=" + value + "]";
	}
}
