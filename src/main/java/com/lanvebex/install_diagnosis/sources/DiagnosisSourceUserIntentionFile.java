/*
 * Collects install variables from one or more UserIntentions XML files, and the constructor does
 * all of the reading. It resolves a path (the "ui" parameter, else the global install_path plus
 * /InstallData/), gathers that file or every matching file in that directory, and passes each one
 * to readUIFile. readUIFile picks an IUserIntentionsFile implementation by the XML root element
 * name and merges its variables into the shared values and item_values maps. The getters answer
 * from those maps and from the media name, which also drives OS path detection and the
 * substitution of service and webapp paths.
 */
package com.lanvebex.install_diagnosis.sources;

import com.lanvebex.install_diagnosis.DiagnosisPrinterSystemOut;
import com.lanvebex.install_diagnosis.IDiagnosisParameterSource;
import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisPrinter;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.installinfra.tools.GlobalOs;
import com.lanvebex.installinfra.tools.ISimpleLookup;
import com.lanvebex.installinfra.tools.SimpleSubstitutor;
import com.lanvebex.installinfra.tools.Utils;
import com.lanvebex.installinfra.tools.factory.FactoryGenerationException;
import com.lanvebex.installinfra.tools.factory.ILoadableFactory;
import com.lanvebex.installinfra.tools.factory.LoadableFactoryImpl;
import com.lanvebex.installinfra.tools.xml.IXMLElement;
import com.lanvebex.installinfra.tools.xml.XMLTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Try to read he given or corresponding UserIntentionXXX file.
 */
public class DiagnosisSourceUserIntentionFile extends DiagnosisSourceFile implements IDiagnosisParameterSource, IDiagnosisParameterUserIntentions {

	private static final String USER_INTENTION_DEFAULT_PATH = "/InstallData/";
	private static final String USER_INTENTION_PATTERN = "UserIntentions.*";
	public static final String EMPTY_VALUE = "##!//EmptyValue##!//";
	private static final String INSTALL_PATH = "TARGET_PATH";
	protected static final String WEBAPP_PATH = "__WebappPath";
	protected static final String SERVICE_PATH = "__ServicePath";

	/**
	 * Maps each variable name to its value; files read later overwrite earlier entries for the
	 * same name.
	 */
	protected Map<String,String> values = new HashMap<>();
	protected Map<String,String> item_values = new HashMap<>();
	/**
	 * Both media fields are set by the first file that supplies a non-null value; later files do
	 * not replace them.
	 */
	protected String mediaName = null;
	protected String mediaLevel = null;
	/**
	 * Hides the printer field of DiagnosisSourceFile; the methods of this class, including
	 * setPrinter, use this one.
	 */
	protected IDiagnosisPrinter globalPrinter = new DiagnosisPrinterSystemOut();

	public static final String spacemedia="X3D_CSMA.media";
	public static final String searchmedia="X3D_SEAR.media";
	public static final String dashboardmedia="X3D_DASH.media";
	public static final String passportmedia="X3D_PASS.media";
	public static final String swymmedia="X3D_SWYM.media";

	public DiagnosisSourceUserIntentionFile(IParameterSourceManager manager) {
		// When no usable path is found, the constructor prints a message and returns, leaving both
		// maps empty and the media fields null.
		String path = null;
		List<String> ui = manager.getParams().parameterValues.getFirstValue("ui");
		// First param ui
		if (ui!=null && ui.isEmpty()==false)
			path = ui.get(0);

		// Try to find it from global config
		if (path==null) {
			String installpath = manager.getGlobalConfValue("install_path");
			if (installpath!=null) {
				// No separator is added, so an install_path of "root" yields "root/InstallData/".
				path = installpath + USER_INTENTION_DEFAULT_PATH;
			} else {
				this.globalPrinter.println(manager.toString());
				this.globalPrinter.println("Can't find UserIntentions.xxx file path, or root installation path parameters. Please specify user_intentions_path or install_path");
				return;
			}
		}

		// Use this file
		File uiPath = new File(path);
		if (!uiPath.exists()) {
			this.globalPrinter.println("path="+path);
			this.globalPrinter.println("Can't find UserIntentions.xxx file. Please specify user_intentions_path or install_path");
			return;	}

		Set<File> lookedupfiles = null;

		if (uiPath.isDirectory()) { 
			this.globalPrinter.println("looking into directory="+uiPath.getAbsolutePath());
			File[] list = Utils.listFilesMatching(uiPath, USER_INTENTION_PATTERN);	
			if (list != null && list.length>0) {
				// Ordered from oldest to most recent, then by name, so files of the same time are all kept
				lookedupfiles = new TreeSet<File>(new Comparator<File>() {
					@Override
					public int compare(File file1, File file2) {
						if (file1==null) {
							return file2==null ? 0 : 1;
						} else if (file2==null) {
							return -1;
						}
						int byTime = Long.compare(file1.lastModified(), file2.lastModified());
						return byTime != 0 ? byTime : file1.getName().compareTo(file2.getName());
					}
				});
				lookedupfiles.addAll(Arrays.asList(list));
			}
		} else if (uiPath.isFile()) {
			// A path that names a file is read on its own, whatever its name.
			lookedupfiles = new HashSet<>();
			lookedupfiles.add(uiPath);
		}

		if (lookedupfiles != null && !lookedupfiles.isEmpty()) {
			// One try wraps the whole loop, so an exception in any file stops the remaining files
			// from being read, though values already merged are kept.
			try {
				this.globalPrinter.println("Found UserIntentions file(s) = " + lookedupfiles);
				// Fill in values and item values from each file
				for (File uiFile : lookedupfiles) {
					this.readUIFile(uiFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		this.globalPrinter.println("directory without UserIntentions");
		this.globalPrinter.println("Can't find UserIntentions.xxx file. Please specify user_intentions_path or install_path");
	}


	private void readUIFile(File uiFile) {
		// A null root from the parser means the file is skipped with no message.
		IXMLElement xmlroot = XMLTools.readXmlElement(uiFile);
		if (xmlroot == null) { return; }

		String rootelementname = xmlroot.getName();
		// The root element name is the factory key; the implementations here report "Media" and
		// "UserIntentions" as their keys.
		ILoadableFactory<IUserIntentionsFile, String> factory = new LoadableFactoryImpl<IUserIntentionsFile, String>() {
			public Class<IUserIntentionsFile> getServiceClass() {
				return IUserIntentionsFile.class;
			}
		};
		try {
			IUserIntentionsFile intentionsFile = factory.generate(rootelementname);
			intentionsFile.load(xmlroot);
			if (this.mediaLevel==null) {this.mediaLevel = intentionsFile.getMediaLevel();	}
			if (this.mediaName ==  null) { this.mediaName = intentionsFile.getMediaName(); }
			intentionsFile.readVariables(this.values);
			intentionsFile.read_item_Variables(this.item_values);
		} catch (FactoryGenerationException e) {
			e.printStackTrace();
		}

	}

	// Use media as indicator to be able to distinguish and choose the right service
	@Override
	public String getOSPath()
	{
		// Without a media name the OS path falls back to the running OS, win_b64 or linux_a64, and
		// any other OS throws.
		if (this.mediaName == null)
		{
			if (GlobalOs.getOs().equals(GlobalOs.Windows)){return "win_b64";}
			else if (GlobalOs.getOs().equals(GlobalOs.Linux)){return "linux_a64";}

			throw new IllegalStateException("OS can't be detected and mediaName is null");
		}
		// The second segment is the OS path: with separator "/", "a/linux_a64/X.media" gives
		// "linux_a64", while fewer than three segments falls back to the running OS.
		String[] split = this.mediaName.split(GlobalOs.getOs().fileSeparator());
		if (split.length <3)
		{
			if (GlobalOs.getOs().equals(GlobalOs.Windows)){return "win_b64";}
			else if (GlobalOs.getOs().equals(GlobalOs.Linux)){return "linux_a64";}

			throw new IllegalStateException("OS can't be detected and mediaName is null");
		}
		return split[1];
	}

	@Override
	public String getInstallAndOSPath()
	{
		// If TARGET_PATH is not set, the result begins with the text "null".
		return this.getInstallPath() + GlobalOs.getOs().fileSeparator() + this.getOSPath();
	}

	@Override
	public String getInstallPath()
	{
		return getValue(INSTALL_PATH);
	}
	@Override
	public String substituteVariables(String param, IParameterSourceManager manager) {
		System.out.println("Sustituting : " + param);
		SimpleSubstitutor subst = new SimpleSubstitutor(new ISimpleLookup<String, String>() 
		{           
			@Override
			public String lookup(String key) 
			{
				// The two special keys match case-insensitively and are computed on each lookup.
				// Every other key is a case-sensitive lookup in values, so unknown names return
				// null to the substitutor.
				if ((key.equalsIgnoreCase(WEBAPP_PATH))) {
					return getWebappPath(manager);
				}
				if ((key.equalsIgnoreCase(SERVICE_PATH))) {
					return getInstallAndOSPath();
				}
				return getValue(key);

			}
		});
		String resultString = subst.replace(param);
		System.out.println("Result : " + resultString);
		return resultString;
	}


	private String getWebappPath(IParameterSourceManager manager) {
		// An empty "wa" value is treated the same as a missing one.
		String webappPath = manager.getFirstParamValue("wa");
		if (webappPath != null && !webappPath.isEmpty()) {
			return webappPath;
		}
		return null;
	}


	@Override
	public Map<String,String> getValues() {
		// Returns the live map, so changes made by callers alter what getValue sees.
		return this.values;
	}


	@Override
	public String getValue(String name) {
		return this.values.get(name);
	}


	@Override
	public String getitemValue(String name) {
		return this.item_values.get(name);
	}


	@Override
	public List<String> getValues(String name) {
		// Yields an empty list or a one-element list, since the map holds one value per name.
		List<String> toret = new ArrayList<>();
		String value = this.values.get(name);
		if (value != null)
		{
			toret.add(value);
		}
		return toret;
	}


	@Override
	public String getMediaName() { return this.mediaName; }


	@Override
	public String getRealMediaName() {
		String medianame = this.getMediaName();
		//print on console
		if(null!=medianame) {
			this.globalPrinter.println("Media found as:-"+medianame);
		}else {
			this.globalPrinter.println("No Media Name and level found in UserIntentions file");
			return null;
		} 

		// Backslashes are converted so the split works on either separator. The third segment is
		// the media folder, e.g. "a/b/X3D_CSMA.media" yields "3DSpace".
		medianame = medianame.replace("\\", "/");
		//get Media folder name
		String[] mediaLevelAndName = medianame.split("/");

		if(mediaLevelAndName.length<3) {
			System.out.println("Media not identified. Aborting test.");
			return null;
		}
		String rootMediaFolder = mediaLevelAndName[2];
		switch (rootMediaFolder) {
			case spacemedia:
				return "3DSpace";
			case searchmedia:
				return "Federated";
			case dashboardmedia:
				return "3DDashboard";
			case passportmedia:
				return "3DPassport";
			case swymmedia:
				return "3DSwym";
			default:
			{
				// Derive the application name from the media folder name
				String[] mediaParts = rootMediaFolder.split(".media");
				if (mediaParts[0] == null)
				{
					return null;
				}
				// Unlisted folders are turned into a name. "3dfoo.media" gives "3DFoo" and
				// "abc.media" gives "Abc". "3D.media" is returned as "3D" because nothing follows
				// the prefix.
				int start = 0;
				if (mediaParts[0].startsWith("3D") || mediaParts[0].startsWith("3d"))
				{
					start = 2;
				}
				if (mediaParts[0].length() < start + 1)
				{
					return mediaParts[0];
				}
				return (start > 0 ? "3D" : "") + mediaParts[0].substring(start, start + 1).toUpperCase() + mediaParts[0].substring(start + 1);
			}
		}
	}
	
	@Override
	public void setPrinter(IDiagnosisPrinter printer) {
		this.globalPrinter = printer;
		
	}
}
