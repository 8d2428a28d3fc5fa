package com.lanvebex.install_diagnosis.specific_tests;

import com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions;
import com.lanvebex.install_diagnosis.IDiagnosisTest;
import com.lanvebex.install_diagnosis.IParameterSourceManager;
import com.lanvebex.install_diagnosis.TestInfo;
import com.lanvebex.install_diagnosis.sources.XMLFile;
import com.lanvebex.install_diagnosis.specific_tests.hardening.HardeningConfigException;
import com.lanvebex.install_diagnosis.specific_tests.hardening.IHardeningSource;
import com.lanvebex.install_diagnosis.tests.DiagnosisTestImpl;
import com.lanvebex.installinfra.architecture.ConfigurationReferential;
import com.lanvebex.installinfra.tools.TextOutputColoring;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter1;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;
import com.lanvebex.installinfra.tools.xml.IXMLElement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Class HardeningTest.<br>
 * Implements IDiagnosisTest
 * 
 */

public class HardeningTest extends DiagnosisTestImpl implements IDiagnosisTest {

    // ----------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------

    /** file path */
    private static final String HARDENING_CONF_FILE_PATH = "hardeningPath";

    /** group tag */
    private static final String GROUP_NAME = "group";

    /** parameter source manager */
    private IParameterSourceManager manager;

    /**
     * Class GroupBaseParams.<br>
     * Attribute names of a group element
     */
    private static final class GroupBaseParams {

        /** group type */
        private final static String TYPE = "type";

        /** class of the source */
        private final static String CLASS = "class";

    }

    /** verbose mode is activated */
    private boolean verbose = false;

    // ---------------------------------------------------------
    // Own Methods
    // ---------------------------------------------------------
    /**
     * @see com.lanvebex.install_diagnosis.IDiagnosisTest#priority()
     */
    public Double priority() {

        return 101.0;
    }

    /**
     * @see com.lanvebex.install_diagnosis.IDiagnosisTest#run()
     */
    @Override
    public Result run(final IParameterSourceManager manager) {

        // "z" is the short name registered in getCommandLineParams; both must change together.
        String hardeningConfPath = manager.getFirstParamValue("z");

        InputStream fileStream = null;

        // Without a -z path, the file comes from the bundled resources, named after the real media
        // name: a suffix "X" gives "/HardeningX.xml".
        if (hardeningConfPath == null || hardeningConfPath.isEmpty()) {

            // Without user intentions, as without a media name, the suffix is null.
            String suffix = manager.getUserIntentions() == null ? null : manager.getUserIntentions().getRealMediaName();
            this.output.println("Looking for file /Hardening" + suffix + ".xml");
            fileStream = ConfigurationReferential.getReferential().getResourceAsStream("/Hardening" + suffix + ".xml");
            // A missing bundled file is not an error. The test is skipped with WARN, the same
            // code as the other skips.
            if (fileStream == null) {
                this.globalPrinter.println("No hardening configuration file set - Skipping");
                return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
            }
            // Reset so the loading step below reads fileStream. An empty -z value would otherwise
            // reach new XMLFile("").
            hardeningConfPath = null;

        }

        // Stored only after the fallback lookup. readSource and the loaded sources read
        // this.manager, so it must be set before any group is processed.
        this.manager = manager;
        this.verbose = manager.isVerbose();

        final String webAppCfgPath = this.manager.getFirstParamValue("wa");

        // -wa is a precondition. If it is missing, the test is skipped with WARN and no
        // configuration is read.
        if (webAppCfgPath == null || webAppCfgPath.isEmpty()) {
            this.output.println(TextOutputColoring.color(
                    "The WebApp path is not specified using the -wa <WebAppPath> parameter. Skipping",
                    new TextOutputColoring.ICode[] { TextOutputColoring.ColorCode.YELLOW }));
            return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
        }

        // Any exception here, including HardeningConfigException for an unknown type or class,
        // makes the whole run return WARN. Results already gathered from earlier groups are
        // dropped.
        try {
            // #########################################
            // Loading Configuration file
            // #########################################
            final XMLFile confFile;
            if (hardeningConfPath != null) {
                confFile = new XMLFile(hardeningConfPath);
            } else {
                confFile = new XMLFile(fileStream);
            }
            final IXMLElement root = confFile.document().getRoot();
            if (this.verbose) {
                this.output.println("root=" + root);
            }

            final Result result = new IDiagnosisTest.Result();
            final List<IXMLElement> listGroups = root.getChildren(GROUP_NAME);
            for (final IXMLElement group : listGroups) {
                if (this.verbose) {
                    this.output.println("group=" + group);
                }
                // Groups whose OS filter does not match are skipped without any output.
                if (this.manager.validateOs(group) == false) {
                    continue;
                }

                // Read type of the group
                final String type = group.getAttribute(GroupBaseParams.TYPE);
                if (this.verbose) {
                    this.output.println("type=" + type);
                }
                IHardeningSource source;

                // A non-empty type takes precedence over class. An empty type is treated as
                // absent.
                if (type != null && !type.isEmpty()) {
                    // Group has type
                    source = this.readSource(group, type);

                } else {
                    // class must name an IHardeningSource with a public no-arg constructor. A
                    // missing attribute makes Class.forName fail, and that failure is wrapped
                    // below.
                    final String clazz = group.getAttribute(GroupBaseParams.CLASS);
                    try {
                        source = (IHardeningSource) Class.forName(clazz).getDeclaredConstructor().newInstance();
                        // On this path, as in readSource, both printers are set: setOutput sets the
                        // source's out, load sets its output.
                        source.setOutput(this.output);
                        source.load(group, this.manager, output);
                    } catch (final Exception e) {
                        throw new HardeningConfigException("no available Hardening Source of the class '" + clazz + "' can be found. Please check the configuration file or the classPath", e);
                    }
                }

                // Each group contributes its own sub-result to the aggregate.
                result.add(source.run());
            }

            return result;
        } catch (final Exception e) {
            this.globalPrinter.printStackTrace(e);
            return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
        }

    }

    /**
     * @see com.lanvebex.install_diagnosis.tests.DiagnosisTestImpl#runUI(com.lanvebex.install_diagnosis.IDiagnosisParameterUserIntentions)
     */
    @Override
    protected Result runUI(final IDiagnosisParameterUserIntentions userIntentions) {

        // The UI path performs no checks and always returns WARN.
        return new IDiagnosisTest.Result(IDiagnosisTest.Result.WARN);
    }

    /**
     * Finds the hardening source provider matching the group type and loads it.
     * 
     * @param xmlElement
     * @param type
     * @return the loaded source
     */
    private IHardeningSource readSource(final IXMLElement xmlElement, final String type) {

        // run passes only a non-empty type, so this branch returns null only for direct callers.
        if (type == null) {
            return null;
        }
        // ---------------------------------------------------------
        // loading providers
        // ---------------------------------------------------------
        final ServiceLoader<IHardeningSource> loader = ServiceLoader.load(IHardeningSource.class);

        for (final IHardeningSource provider : loader) {

            this.output.println("testing...=" + provider);
            // The match ignores case, and the first provider in service-file order wins.
            if (type.equalsIgnoreCase(provider.getGroupType())) {
                provider.setOutput(this.output);
                return provider.load(xmlElement, this.manager, output);

            }
        }
        // An unmatched type aborts the whole run through the catch in run.
        throw new HardeningConfigException("no available Hardening Source has a type of " + type + " in group " + xmlElement + " . Please check the configuration file or the classPath");

    }

    // #########################################################
    // Overridden Methods
    // #########################################################
    // ---------------------------------------------------------
    // from IDiagnosisTest
    // ---------------------------------------------------------
    /**
     * @see com.lanvebex.install_diagnosis.IDiagnosisTest#getName()
     */
    public String getName() {

        return "Hardening";
    }

    /**
     * @see com.lanvebex.install_diagnosis.IDiagnosisTest#getCommandLineParams()
     */
    public ArrayList<IArgsReaderParameter> getCommandLineParams() {

        final ArrayList<IArgsReaderParameter> list = new ArrayList<IArgsReaderParameter>();
        // HARDENING_CONF_FILE_PATH is the long name of the parameter that run reads through "z".
        list.add(new ArgsReaderParameter1("z", HARDENING_CONF_FILE_PATH, "Path of the configuration file for hardening", true, "hardening_conf_file_path"));
        return list;
    }

    /**
     * valid only for the 3DSpace service
     */
    @Override
    public Boolean IsValidTest() {
        // The test applies only when the service id is 3DSpace.
        return serviceId.is("3DSpace");
    }

    // ---------------------------------------------------------
    // from IDiagnosisTest
    // ---------------------------------------------------------
    @Override
    protected String getDisplayName() {
        return "Hardening";
    }

    @Override
    protected String getValueDisplayText() {
        return "3DSpace should be secured against security threats";
    }

    @Override
    protected String getTestIcon() {
        return "fonticon-list-ok";
    }

    @Override
    public TestInfo getInfos() {
        return new TestInfo(getDisplayName(), getTestIcon(), "Please ensure that your 3DSpace is secured against attacks", getValueDisplayText(), null, getLog());
    }

}
