/*
 * Runs the same load and comparison as its parent but passes true to its constructor, so run
 * compares values ignoring case.
 */
package com.lanvebex.install_diagnosis.specific_tests.hardening.tests;

import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningTest;

public class HardeningTestIsEqualIgnoreCase extends HardeningTestIsEqual implements IHardeningTest {

	public HardeningTestIsEqualIgnoreCase() {
		super(true);
	}

	@Override
	public String getTestType() {
		return "isEqualIgnoreCase";
	}
}
