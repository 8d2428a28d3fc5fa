/*
 * Marks the end of the test run: its priority of positive infinity is above any finite priority,
 * and it reports itself as invalid with no view. It only supplies a name and fixed TestInfo.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.util.ArrayList;

public class DiagnosisEndDummy extends DiagnosisTestImpl implements IDiagnosisTest {

	@Override
	public Double priority() {
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public String getName() {
		return "Finished";
	}

	@Override
	public String getDebugHint() {
		// Always null, unlike the begin dummy, which returns the inherited hint.
		return null;
	}

	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams() {
		// Gives null rather than an empty list when there are no parameters.
		return null;
	}

	@Override
	public Boolean IsValidTest() {
		return false;
	}
	@Override
	public boolean hasView() {
		return false;
	}

	@Override
	protected String getDisplayName() {
		return "Dummy Test";
	}

	@Override
	protected Result runUI(IDiagnosisParameterUserIntentions intentions) {
		// KO is returned if this is ever run.
		return new Result(Result.KO);
	}

	@Override
	protected String getValueDisplayText() {
		return "Dummy";
	}
	@Override
	protected String getTestIcon() {
		return "";
	}
	@Override
	public TestInfo getInfos() {
		// Built from fixed strings, with "no log" in place of a collected log.
		return new TestInfo(this.getDisplayName(),
				this.getTestIcon(),
				"The end dummy",
				this.getValueDisplayText(),
				null,
				"no log");
	}


}
