/*
 * Checks access to folders listed in a configuration tree. runUI walks the path children of every
 * global node, then of every node named "i" plus the service name, and adds one result per path to
 * a combined Result. Each path's value attribute is a key into the user intentions. The folder it
 * maps to has its read, write and execute access and its owner printed. A folder's result depends
 * only on whether a path was found and its owner could be read.
 */
package com.lanvebex.install_diagnosis.tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;

public class DiagnosisRead_writeAccess extends DiagnosisTestImpl implements IDiagnosisTest {
	/**
	 * Child node and attribute names: value holds the intentions key, and name only labels the
	 * printout.
	 */
	private static final String PATH_NODE_NAME = "path";
	private static final String PATH_ATTR_VALUE = "value";
	private static final String PATH_ATTR_NAME = "name";

	@Override
	public Double priority() {
		return 1.0d;
	}
	@Override
	protected Result runUI(IDiagnosisParameterUserIntentions intentions) {
		// Starts empty and collects each path's result through add.
		Result result = new Result();
		// Without a configuration root no path is checked and the test returns WARN.
		if (null == this.conf_file_root) {
			output.println("The configuration file is not found. No test performed");
			return new Result(Result.WARN);
		}

		// service-independent paths of the global node
		for (IXMLElement fixedElement : this.conf_file_root.getChildren("global"))
		{
			for (IXMLElement custom_element: fixedElement.getChildren(PATH_NODE_NAME)) {
				result.add(checkReadWrite(custom_element,intentions));
			}
		}
		// then the service specific part
		output.println("Service Name=" + serviceId.getServiceName());
		// Service nodes are matched by name, so service "3DSpace" reads node "i3DSpace". A service
		// with no such node adds nothing beyond the global checks.
		for (IXMLElement fixedElement : this.conf_file_root.getChildren("i" + serviceId.getServiceName())) {
			for (IXMLElement custom_element: fixedElement.getChildren(PATH_NODE_NAME)) {
				result.add(checkReadWrite(custom_element,intentions));
			}
		}
		return result;

	}
	/**
	 * The value attribute is a key into the user intentions, not a path itself. A key with no
	 * value gives KO.
	 */
	private Result checkReadWrite (IXMLElement el, IDiagnosisParameterUserIntentions intentions) {
		String key = el.getAttribute(PATH_ATTR_VALUE);
		String pathToCheck = intentions.getValue(key);
		output.println(" Its "+el.getAttribute(PATH_ATTR_NAME)+" path is:-  " + pathToCheck);
		// A null lookup gives KO here; otherwise the key is looked up again and passed to the
		// string overload.
		return (pathToCheck == null)?new Result(Result.KO):checkReadWrite(intentions.getValue(key));
	}
	/**
	 * Read, write and execute access are only printed and never change the result. Only a null
	 * path, missing owner support or an owner read error gives KO; otherwise the result is OK.
	 */
	public Result checkReadWrite(String dir)
	{
		if (null == dir) {
			return new Result(Result.KO);
		}
		// File's can-methods return false for a path that does not exist, so a missing folder
		// prints all three "Cannot" lines.
		File f = new File(dir);
		if(f.canRead()) {
			output.println(f.getAbsolutePath()+" Can Read ");
		}
		else {
			output.println(f.getAbsolutePath()+" Cannot Read ");
		}
		if(f.canWrite()) {
			output.println(f.getAbsolutePath()+" Can Write ");
		}
		else {
			output.println(f.getAbsolutePath()+"  Cannot Write ");
		}
		if(f.canExecute()) {
			output.println(f.getAbsolutePath()+" Can Execute ");
		}
		else {
			output.println(f.getAbsolutePath()+"  Cannot Execute ");
		}

		Path path = Paths.get(dir);
		FileOwnerAttributeView ownerAttributeView = Files.
				getFileAttributeView(path, FileOwnerAttributeView.class);
		// getFileAttributeView returns null when the file system has no owner attribute support.
		if (null == ownerAttributeView) {
			output.println("no attributes available for " + dir);
			return new Result(Result.KO);
		}

		UserPrincipal owner = null;
		// For a path that does not exist, getOwner throws an IOException, so a missing folder ends
		// here with KO and the message in the hint.
		try {
			owner = ownerAttributeView.getOwner();
		} catch (IOException e) {
			output.println(e.toString());
			this.hint = "There is Exception '" + e.getMessage() + "'";
			return new Result(Result.KO);
		}
		output.println("owner: " + owner.getName());
		return new Result(Result.OK);
	}

	@Override
	public String getName() {
		return "DiagnosisRead_writeAccess";
	}

	@Override
	public String getDebugHint() {
		return null;
	}

	@Override
	public ArrayList<IArgsReaderParameter> getCommandLineParams() {
		return null;
	}

	@Override
	public Boolean IsValidTest() {
		// Runs for every service, since only the configuration decides which paths apply.
		return true;
	}

	@Override
	protected String getDisplayName() {
		return "Read/Write Access";
	}

	@Override
	protected String getValueDisplayText() {
		return "Check Read/Write/Execute Access of Folders";

	}

	@Override
	protected String getTestIcon() {
		return "fonticon-user-ok";
	}

	@Override
	public TestInfo getInfos() {
		return new TestInfo(this.getDisplayName(), 
				this.getTestIcon(),
				"3DEXPERIENCE Installation folder should have read/write access on specific folders for the TomEE+ user",
				this.getValueDisplayText(),
				null,
				this.getLog());
	}




}
