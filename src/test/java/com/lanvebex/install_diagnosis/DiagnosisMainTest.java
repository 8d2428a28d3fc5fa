/*
 * Runs DiagnosisMain end to end in a child JVM through TestSupport.runMain, then checks its exit
 * code, its console output and the files it leaves in the run's DIAG_DIR under the temporary
 * folder. Each run gets its own java.io.tmpdir set to the JUnit temp folder, so the report folder,
 * the per-check text files, the HTML report and the zip are all found there and no test sees
 * another's files. Most runs read the installation under stubs/3dspace. One test drives
 * DiagnosisZipImpl directly, and one points -ui at an empty folder to show how a KO without -n
 * stops the later checks.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.install_diagnosis.TestSupport.MainRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DiagnosisMain run as a user runs it, against the stand-in installation in stubs/.
 */
class DiagnosisMainTest {

    /**
     * This path is made absolute because it is passed as a plain argument to the child JVM. The
     * relative stubs paths used elsewhere resolve against the child's working directory, which
     * ProcessBuilder inherits from this JVM when no directory is set.
     */
    private static final String WEBAPP = new File("stubs/3dspace/apache-tomcat/webapps/3DSpace").getAbsolutePath();

    /**
     * Each test gets a fresh folder that becomes the child's java.io.tmpdir, so run.diagDir()
     * points inside it.
     */
    @TempDir
    Path tmp;

    @Test
    void helpPrintsEveryOptionAndWritesNothing() throws Exception {
        MainRun run = TestSupport.runMain(tmp, "-h");

        assertEquals(0, run.exit());
        // Each option is searched for with two leading spaces and its trailing comma, so a bare
        // mention such as -p inside other text does not count as a match.
        for (String option : new String[] { "-p,", "-n,", "-v,", "-x,", "-ui,", "-wa,", "-u,", "-z," }) {
            assertTrue(run.out().contains("  " + option), option);
        }
        // Help exits before the report folder is created.
        assertFalse(run.diagDir().exists());
    }

    @Test
    void optionWithoutItsValueIsRefused() throws Exception {
        // -n is a flag that takes no value, so -ui is the option left without its path; the reader
        // refuses the command line with exit code 1 and prints the usage.
        MainRun run = TestSupport.runMain(tmp, "-n", "-ui");

        assertEquals(1, run.exit());
        assertTrue(run.out().contains("not enough arguments"));
        assertTrue(run.out().contains("Usage: "));
    }

    @Test
    void runOnStubsWritesAllReports() throws Exception {
        // This run reads the UserIntentions from InstallData, the webapp from WEBAPP and the
        // hardening rules from hardening.xml. With -n the run keeps going after a KO, so every
        // later check still runs.
        MainRun run = TestSupport.runMain(tmp, "-ui", "stubs/3dspace/InstallData", "-wa", WEBAPP, "-z", "stubs/3dspace/hardening.xml", "-n");

        assertEquals(0, run.exit(), run.out());
        // console summary table
        assertTrue(run.out().contains("TEST RESULTS SUMMARY"));
        // (?s) lets .* cross line breaks, so the pattern matches a table row with the check's name
        // cell, any columns after it, and then the status.
        assertTrue(run.out().matches("(?s).*Read/Write Access \\|.*\\|OK.*"));
        assertTrue(run.out().matches("(?s).*Contact URLs +\\|.*\\|KO.*"));
        // A check that does not apply to the detected service is listed with this message instead
        // of being run.
        assertTrue(run.out().contains("This test does not apply here :DiagnosisTestService"));
        // a KO with -n goes on to the later checks
        assertTrue(run.out().contains("A test result is KO. Continuing anyway"));
        assertTrue(run.out().contains("BEGINNING TEST Mail sending"));

        // Each check writes its output to a file named after the check plus .txt in ZIP_SUBDIR,
        // even when the name has a space, as in Mail sending. A non-zero length shows that the
        // check ran and wrote output.
        File zipDir = new File(run.diagDir(), DiagnosisMain.ZIP_SUBDIR);
        List<String> checks = List.of("DiagnosisRead_writeAccess", "DiagnosisServiceParameters", "DiagnosisTest3DSpaceServer",
                "DiagnosisTestDataBaseConsistency", "TestServiceContact", "Hardening", "Mail sending");
        for (String check : checks) {
            assertTrue(new File(zipDir, check + ".txt").length() > 0, check);
        }
        // Exactly one file must have this prefix, and it must also hold the Hardening banner.
        File[] logs = zipDir.listFiles((dir, name) -> name.startsWith("diagnosis_test_output_"));
        assertEquals(1, logs.length);
        assertTrue(Files.readString(logs[0].toPath()).contains("BEGINNING TEST Hardening"));

        // The HTML report sits at the top of the diag folder, not inside ZIP_SUBDIR.
        File[] html = run.diagDir().listFiles((dir, name) -> name.endsWith("_3DSpace.html"));
        String report = Files.readString(html[0].toPath());
        // The KO results for the contact URLs and for mail make the global status FAIL even though
        // Hardening is OK.
        assertTrue(report.contains("Global status: FAIL"));
        // The lazy .*? ties the ok or ko class to the first status cell after the check's name
        // cell.
        assertTrue(report.matches("(?s).*Hardening</td>.*?class=\"ok\".*? OK</td>.*"));
        assertTrue(report.matches("(?s).*Mail sending</td>.*?class=\"ko\".*? KO</td>.*"));

        File[] zips = zipDir.listFiles((dir, name) -> name.endsWith(".zip"));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            zip.stream().map(ZipEntry::getName).forEach(entries::add);
        }
        // The HTML report is stored at the root of the zip, while the check files go under
        // zipfile/, the folder passed as ZIP_SUBDIR.
        assertTrue(entries.contains(html[0].getName()));
        for (String check : checks) {
            assertTrue(entries.contains("zipfile/" + check + ".txt"), check);
        }
    }

    @Test
    void zipOfTheNameOfAnEarlierRunIsWrittenAgain() throws Exception {
        // A file that is not a zip already sits at the archive's path. ZipFile can open the path
        // afterwards only if DiagnosisZipImpl wrote a new archive over it.
        File earlier = Files.writeString(tmp.resolve("DiagnosisReport.zip"), "earlier run").toFile();
        File check = Files.writeString(tmp.resolve("check.txt"), "result").toFile();

        DiagnosisZipImpl zip = new DiagnosisZipImpl(earlier);
        zip.addzipfile(check, DiagnosisMain.ZIP_SUBDIR);
        // closezipfile finishes the archive, and only after that can ZipFile read its entries.
        zip.closezipfile();

        try (ZipFile read = new ZipFile(earlier)) {
            assertTrue(read.getEntry("zipfile/check.txt") != null);
        }
    }

    @Test
    void disabledChecksAreSkippedAndChecksPrintToTheConsole() throws Exception {
        // -p gives the install folder in place of -ui. Each -x names a check class to skip, and
        // the option may be repeated.
        MainRun run = TestSupport.runMain(tmp, "-p", "stubs/3dspace", "-wa", WEBAPP,
                "-x", "com.lanvebex.install_diagnosis.tests.DiagnosisServiceParameters",
                "-x", "com.lanvebex.install_diagnosis.tests.DiagnosisTestServiceContactUrl");

        assertEquals(0, run.exit(), run.out());
        assertTrue(run.out().contains("Skipped : DiagnosisServiceParameters"));
        // The skip line uses the check's display name, TestServiceContact, not its class name
        // DiagnosisTestServiceContactUrl.
        assertTrue(run.out().contains("Skipped : TestServiceContact"));
        assertFalse(run.out().contains("BEGINNING TEST DiagnosisServiceParameters"));
        assertFalse(run.out().contains("BEGINNING TEST TestServiceContact"));
        // read from -p: the service is known and its checks run
        assertTrue(run.out().contains("BEGINNING TEST DiagnosisTestDataBaseConsistency"));
        // There is no -z here, so Hardening reports that it has no configuration, yet the mail
        // check after it still runs.
        assertTrue(run.out().contains("No hardening configuration file set - Skipping"));
        assertTrue(run.out().contains("BEGINNING TEST Mail sending"));
    }

    @Test
    void folderWithoutUserIntentionsStopsOnKoAndStillWritesReports() throws Exception {
        // The empty folder given to -ui holds no UserIntentions file.
        Files.createDirectories(tmp.resolve("empty"));

        MainRun run = TestSupport.runMain(tmp, "-ui", tmp.resolve("empty").toString());

        assertEquals(0, run.exit(), run.out());
        assertTrue(run.out().contains("directory without UserIntentions"));
        // without -n, the read/write KO stops every later check
        assertTrue(run.out().matches("(?s).*Read/Write Access \\|.*\\|KO.*"));
        // Without -n, the read/write KO means the later checks are never started.
        assertFalse(run.out().contains("BEGINNING TEST DiagnosisServiceParameters"));
        // Reports are still written after an early stop: the HTML names the one check that ran,
        // and the zip holds the HTML.
        File html = new File(run.diagDir(), run.diagDir().list((dir, name) -> name.endsWith(".html"))[0]);
        assertTrue(Files.readString(html.toPath()).contains("Read/Write Access"));
        File[] zips = new File(run.diagDir(), DiagnosisMain.ZIP_SUBDIR).listFiles((dir, name) -> name.endsWith(".zip"));
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertTrue(zip.getEntry(html.getName()) != null);
        }
    }
}
