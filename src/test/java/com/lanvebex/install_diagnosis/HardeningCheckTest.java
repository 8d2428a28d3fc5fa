/*
 * Runs HardeningTest in the same JVM through TestSupport.run, with a manager parsed from -ui, -wa
 * and -z as the main program would parse them, then checks the result and the captured text. Each
 * test writes a small hardening.xml of groups and tests into the temp folder. A group reads values
 * from a source, either a properties file under the webapp or the environment, and each test
 * inside it compares one value. Here a result that is neither OK nor KO counts as a warning, and
 * every failing case shown gives that warning rather than KO.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.install_diagnosis.TestSupport.Run;
import com.lanvebex.install_diagnosis.specific_tests.HardeningTest;
import com.lanvebex.installinfra.tools.GlobalOs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HardeningTest.run as the program joins it, with -wa, -z and a 3DSpace UserIntentions file.
 */
class HardeningCheckTest {

    /**
     * The ${__WebappPath} placeholder in the path is filled from -wa, so this group reads the
     * app.properties file that installation() writes.
     */
    private static final String FILE_GROUP = "<group type=\"file\" path=\"/${__WebappPath}/WEB-INF/classes/app.properties\">";
    /**
     * This is whichever of linux and windows the tests are not running on, used as an os attribute
     * that must be skipped.
     */
    private static final String OTHER_OS = GlobalOs.actualOs == GlobalOs.Windows ? "linux" : "windows";

    @TempDir
    Path tmp;

    private Path ui;
    private Path webapp;

    @BeforeEach
    void installation() throws Exception {
        // The file's media maps to 3DSpace, so HardeningTest applies to it; TARGET_PATH is set to
        // the temp folder.
        ui = TestSupport.userIntentions(tmp.resolve("UserIntentions.xml"), "UserIntentions", "X3D_CSMA.media", "TARGET_PATH=" + tmp + "/");
        // Calling getParent twice climbs from WEB-INF/classes back up to the webapp root that -wa
        // is given.
        webapp = Files.createDirectories(tmp.resolve("webapp/WEB-INF/classes")).getParent().getParent();
        // d holds only spaces, so isNotEmpty on d fails. c=Yes differs in case from the 'yes' used
        // by the case-sensitivity tests.
        Files.writeString(webapp.resolve("WEB-INF/classes/app.properties"), "a=1\nb=3\nc=Yes\nd=   \n");
    }

    /**
     * Each call overwrites the same hardening.xml and builds a fresh manager and check, so several
     * calls in one test share no state.
     */
    private Run harden(String groups) throws Exception {
        Path conf = Files.writeString(tmp.resolve("hardening.xml"), "<hardening>" + groups + "</hardening>");
        return TestSupport.run(new HardeningTest(), TestSupport.manager("-ui", ui.toString(), "-wa", webapp.toString(), "-z", conf.toString()));
    }

    /**
     * A Result has three outcomes, and anything that is neither OK nor KO is the warning state.
     */
    private static boolean isWarn(IDiagnosisTest.Result result) {
        return !result.isOK() && !result.isKO();
    }

    @Test
    void stubHardeningPasses() {
        // The run passes against the files in stubs/, and its output shows both an equality test
        // and a non-empty test.
        String stubWebapp = new File("stubs/3dspace/apache-tomcat/webapps/3DSpace").getAbsolutePath();

        Run run = TestSupport.run(new HardeningTest(), TestSupport.manager("-ui", "stubs/3dspace/InstallData",
                "-wa", stubWebapp, "-z", "stubs/3dspace/hardening.xml"));

        assertTrue(run.result().isOK(), run.out());
        assertTrue(run.out().contains("testing session.cookie.httponly for targetvalue= true and found true"));
        assertTrue(run.out().contains("testing csrf.token.name if not empty and found X-CSRF-Token"));
    }

    @Test
    void fileGroupChecksEachTestWithTheFileValues() throws Exception {
        Run equal = harden(FILE_GROUP + "<test type=\"isEqual\" valueName=\"a\" value=\"1\"/><test type=\"isEqual\" valueName=\"b\" value=\"2\"/></group>");

        // One failing test out of two is enough to make the whole run a warning, and both
        // comparisons are still printed.
        assertTrue(isWarn(equal.result()), equal.out());
        assertTrue(equal.out().contains("testing a for targetvalue= 1 and found 1"));
        assertTrue(equal.out().contains("testing b for targetvalue= 2 and found 3"));

        // isEqualIgnoreCase accepts Yes for yes, while isEqual on the same value warns.
        assertTrue(harden(FILE_GROUP + "<test type=\"isEqualIgnoreCase\" valueName=\"c\" value=\"yes\"/></group>").result().isOK());
        assertTrue(isWarn(harden(FILE_GROUP + "<test type=\"isEqual\" valueName=\"c\" value=\"yes\"/></group>").result()));
        Run blank = harden(FILE_GROUP + "<test type=\"isNotEmpty\" valueName=\"c\"/><test type=\"isNotEmpty\" valueName=\"d\"/></group>");
        assertTrue(isWarn(blank.result()));
        // d's value is only blanks, yet isNotEmpty on it still warns that it is empty.
        assertTrue(blank.out().contains("WARNING - it is Empty"));

        Run unknownTest = harden(FILE_GROUP + "<test type=\"isFoo\" valueName=\"a\"/></group>");
        // An unknown test type is reported by name.
        assertTrue(unknownTest.out().contains("type not found for test :isFoo"));
    }

    @Test
    void environmentGroupByTypeOrByClass() throws Exception {
        // A group of type env reads environment variables. PATH is set in a normal JVM, while the
        // other variable name is expected to be unset.
        assertTrue(harden("<group type=\"env\"><test type=\"isNotEmpty\" valueName=\"PATH\"/></group>").result().isOK());
        assertTrue(isWarn(harden("<group type=\"env\"><test type=\"isNotEmpty\" valueName=\"NO_SUCH_VARIABLE_HERE\"/></group>").result()));
        // A source can be named by its class instead of by its type, with the same result.
        assertTrue(harden("<group class=\"com.lanvebex.install_diagnosis.specific_tests.hardening.HardeningSourceEnvironment\">"
                + "<test type=\"isNotEmpty\" valueName=\"PATH\"/></group>").result().isOK());
    }

    @Test
    void groupsAndTestsOfAnotherOsAreSkipped() throws Exception {
        // The env group on the other OS would warn if it ran, and so would the b test. The run
        // stays OK only if both are skipped, and neither may appear in the output.
        Run run = harden("<group type=\"env\" os=\"" + OTHER_OS + "\"><test type=\"isNotEmpty\" valueName=\"NO_SUCH_VARIABLE_HERE\"/></group>"
                + FILE_GROUP + "<test type=\"isEqual\" valueName=\"a\" value=\"1\"/>"
                + "<test type=\"isEqual\" valueName=\"b\" value=\"2\" os=\"" + OTHER_OS + "\"/></group>");

        assertTrue(run.result().isOK(), run.out());
        assertFalse(run.out().contains("NO_SUCH_VARIABLE_HERE"));
        assertFalse(run.out().contains("testing b"));
    }

    @Test
    void missingWebappUnknownTypeOrNoConfigurationGiveOne() throws Exception {
        // Without -wa the run warns that the webapp path is missing.
        Run noWebapp = TestSupport.run(new HardeningTest(), TestSupport.manager("-ui", ui.toString(), "-z", "stubs/3dspace/hardening.xml"));
        assertTrue(isWarn(noWebapp.result()));
        assertTrue(noWebapp.out().contains("The WebApp path is not specified"));

        // registry is not the type of any hardening source, so the group is reported and the run
        // warns.
        Run unknownType = harden("<group type=\"registry\"><test type=\"isNotEmpty\" valueName=\"PATH\"/></group>");
        assertTrue(isWarn(unknownType.result()));
        assertTrue(unknownType.out().contains("no available Hardening Source has a type of registry"));

        Run noConfiguration = TestSupport.run(new HardeningTest(), TestSupport.manager("-ui", ui.toString(), "-wa", webapp.toString()));
        assertTrue(isWarn(noConfiguration.result()));
        assertTrue(noConfiguration.out().contains("No hardening configuration file set - Skipping"));
        // A manager that has no user intentions also ends in a warning rather than an exception.
        assertTrue(isWarn(new HardeningTest().run(TestSupport.withoutUserIntentions("-wa", webapp.toString()))));
    }
}
