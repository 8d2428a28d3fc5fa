/*
 * Runs each diagnosis check through TestSupport against a user-intentions file built in a
 * temporary directory, or against the one under stubs/3dspace, and inspects both the verdict and
 * the printed output. Scripts written here with POSIX permissions drive the outcome of the
 * script-based checks. A loopback socket on port 25 plays the SMTP server. Property and text-file
 * sources are loaded directly through a manager and read back.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.install_diagnosis.TestSupport.Run;
import com.lanvebex.install_diagnosis.sources.DiagnosisSourceProperties;
import com.lanvebex.install_diagnosis.sources.DiagnosisSourcePropertyFile;
import com.lanvebex.install_diagnosis.sources.DiagnosisSourceTextFile;
import com.lanvebex.install_diagnosis.tests.DiagnosisDBCheck;
import com.lanvebex.install_diagnosis.tests.DiagnosisRead_writeAccess;
import com.lanvebex.install_diagnosis.tests.DiagnosisServiceParameters;
import com.lanvebex.install_diagnosis.tests.DiagnosisTest3dspace;
import com.lanvebex.install_diagnosis.tests.DiagnosisTestSmtp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each check run as the program joins it, on the stand-in installation or on files made here.
 */
class ChecksTest {

    /**
     * Relative to the working directory, so these tests must run from the project root for the
     * stub installation to be found.
     */
    private static final String STUB_UI = "stubs/3dspace/InstallData/UserIntentions_3DSpace.xml";

    @TempDir
    Path tmp;

    private ParameterSourceManagerImpl space(String... variables) throws IOException {
        Path ui = TestSupport.userIntentions(tmp.resolve("UserIntentions.xml"), "UserIntentions", "X3D_CSMA.media", variables);
        return TestSupport.manager("-ui", ui.toString());
    }

    @Test
    void serviceParametersPrintsTheConfiguredParameters() throws Exception {
        // The variables are shared by both database runs, so only DB_CHOICE changes between them
        // and each assertion shows which lines depend on the database type.
        String[] common = { "TARGET_PATH=/opt/space", "installEmbeddedServerJRE=true", "install_Embedded_TomEE=true",
                "certificates_repository=/opt/certs", "DB_USER=run_user", "DB_INSTANCE=INST1", "DB_INSTANCE_VAULT=INST2",
                "DATA_DIR=/data", "X3DCSMA_SMTP_HOST=mail.local", "SQLSERVER_HOST=sqlhost", "SQLSERVER_ADMIN_USER=sa" };

        String oracle = TestSupport.run(new DiagnosisServiceParameters(), space(with(common, "DB_CHOICE=1=Oracle"))).out();

        assertTrue(oracle.contains("Installation Path :-/opt/space"));
        // The JRE and TomEE paths are expected to be built from TARGET_PATH: /opt/space becomes
        // /opt/space/linux_a64/code/serverjre/jre and /opt/space/linux_a64/code/tomee.
        assertTrue(oracle.contains("Location of the JRE used is :-/opt/space/linux_a64/code/serverjre/jre"));
        assertTrue(oracle.contains("The Certificates Repository path :-/opt/certs"));
        assertTrue(oracle.contains("Location of the Tomee+ used is :-/opt/space/linux_a64/code/tomee"));
        assertTrue(oracle.contains("Database type = Oracle"));
        assertTrue(oracle.contains("Database connection User details (main schema) :-run_user"));
        // With Oracle, the vault line shows DB_INSTANCE_VAULT (INST2); under SQL Server, the main
        // schema line shows DB_INSTANCE (INST1).
        assertTrue(oracle.contains("Database Instance details (vault schema) :-INST2"));
        // The SQL Server host is set in common, yet it must only be printed when DB_CHOICE selects
        // SQL Server.
        assertFalse(oracle.contains("Database server details"));
        assertTrue(oracle.contains("Data/Shared Directory Path :-/data"));
        assertTrue(oracle.contains("SMTP host :-mail.local"));

        Run sqlServer = TestSupport.run(new DiagnosisServiceParameters(), space(with(common, "DB_CHOICE=2=SQLServer")));

        assertTrue(sqlServer.result().isOK());
        assertTrue(sqlServer.out().contains("Database type = SQLServer"));
        assertTrue(sqlServer.out().contains("Database server details (SQL Server):-sqlhost"));
        assertTrue(sqlServer.out().contains("Database admin User details (SQL Server) :-sa"));
        assertTrue(sqlServer.out().contains("Database Instance details (main schema) :-INST1"));
        assertFalse(sqlServer.out().contains("connection User"));
    }

    /**
     * Returns a copy of common with one entry appended, so common is never modified between runs;
     * for example, 11 entries become 12.
     */
    private static String[] with(String[] common, String more) {
        String[] all = java.util.Arrays.copyOf(common, common.length + 1);
        all[common.length] = more;
        return all;
    }

    @Test
    void readWriteAccessReportsEachPathAndFailsOnAMissingOne() throws Exception {
        Files.createDirectories(tmp.resolve("data"));
        // The owner name is read from the file system so that the expected "owner:" line matches
        // whichever user runs the test.
        String owner = Files.getOwner(tmp).getName();

        Run run = TestSupport.run(new DiagnosisRead_writeAccess(), space("TARGET_PATH=" + tmp, "DATA_DIR=" + tmp.resolve("data")));

        assertTrue(run.result().isOK());
        assertTrue(run.out().contains("Its installation path is:-  " + tmp));
        assertTrue(run.out().contains(tmp.resolve("data") + " Can Read"));
        assertTrue(run.out().contains("owner: " + owner));

        // A missing DATA_DIR variable and a DATA_DIR pointing at a directory that does not exist
        // must both give KO.
        assertTrue(TestSupport.run(new DiagnosisRead_writeAccess(), space("TARGET_PATH=" + tmp)).result().isKO());
        assertTrue(TestSupport.run(new DiagnosisRead_writeAccess(), space("TARGET_PATH=" + tmp, "DATA_DIR=" + tmp.resolve("none")))
                .result().isKO());
    }

    @Test
    void spaceServerScriptIsRunAndEchoedAndItsVerdictDecides() throws Exception {
        Run run = TestSupport.run(new DiagnosisTest3dspace(), TestSupport.manager("-ui", STUB_UI));

        assertTrue(run.result().isOK());
        assertTrue(run.out().contains("Installation data found"));
        assertTrue(run.out().contains("Check successful (no error)"));
        assertTrue(run.out().contains("Exited with error code 0"));

        // The directory name contains a space, so the check has to pass the script path as one
        // argument for the run to reach the script.
        Path script = Files.createDirectories(tmp.resolve("my install/linux_a64/scripts")).resolve("DSYServerSoftwareMgt.sh");
        // The script exits 0 after echoing the failure text, so a KO here comes from the echoed
        // verdict and not from the exit code.
        Files.writeString(script, "#!/bin/sh\necho \"Check failed, there are integrity errors.\"\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));

        Run failed = TestSupport.run(new DiagnosisTest3dspace(), space("TARGET_PATH=" + tmp.resolve("my install")));

        assertTrue(failed.result().isKO());
        assertTrue(failed.out().contains("Check failed, there are integrity errors."), failed.out());
    }

    @Test
    void databaseCheckExitCodeDecides() throws Exception {
        Run stub = TestSupport.run(new DiagnosisDBCheck(), TestSupport.manager("-ui", STUB_UI));

        assertTrue(stub.result().isOK(), stub.out());
        // With the stub, the webapp path is expected relative, as TARGET_PATH is, under
        // apache-tomcat/webapps/3DSpace.
        assertTrue(stub.out().contains("checking the webapp stubs/3dspace/apache-tomcat/webapps/3DSpace"));
        assertTrue(stub.out().contains("Check successful (no error)."));

        Path script = Files.createDirectories(tmp.resolve("install/scripts")).resolve("DSYCheckAppServerVsDB.sh");
        // more errors and more output after the verdict than a pipe holds
        Files.writeString(script, "#!/bin/sh\necho \"checking $1\"\nyes error | head -n 50000 >&2\necho \"Check failed,\"\n"
                + "echo \"not echoed\"\nyes | head -n 50000\nexit 3\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));

        // If the check stopped draining the script's stdout or stderr, the script would block on a
        // full pipe and the run would never end; the preemptive timeout turns that hang into a
        // failure after 60 seconds.
        Run failed = assertTimeoutPreemptively(Duration.ofSeconds(60),
                () -> TestSupport.run(new DiagnosisDBCheck(), space("TARGET_PATH=" + tmp.resolve("install") + "/")));

        assertTrue(failed.result().isKO());
        assertTrue(failed.out().contains("checking " + tmp.resolve("install") + "/apache-tomcat/webapps/3DSpace"));
        // "not echoed" is printed after the "Check failed," line, so the check is expected to stop
        // echoing once the verdict appears, while the exit code, 3, is still reported.
        assertFalse(failed.out().contains("not echoed"));
        assertTrue(failed.out().contains("Exited with error code 3"));
    }

    @Test
    void smtpServerAnswersOrNot() throws Exception {
        ParameterSourceManagerImpl manager = space("X3DCSMA_SMTP_HOST=localhost");
        DiagnosisTestSmtp answered = new DiagnosisTestSmtp();
        try (ServerSocket server = bindSmtpPort()) {
            // Serves one client: it sends the 220 greeting, then blocks on read so that the
            // connection stays open until the check closes its side.
            Thread greeter = new Thread(() -> {
                try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
                    out.write("220 stand-in ESMTP ready\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    client.getInputStream().read();
                } catch (IOException e) {
                    // the listener is closed by the test
                }
            });
            greeter.start();

            // The greeting is expected in the debug hint, which shows the check read the server's
            // first line.
            assertTrue(TestSupport.run(answered, manager).result().isOK());
            assertTrue(answered.getDebugHint().contains("220 stand-in ESMTP ready"));
        }

        // The listener is closed once the try block ends, so the same localhost:25 target now
        // refuses the connection and must give KO with a "Problem with connecting" hint.
        DiagnosisTestSmtp refused = new DiagnosisTestSmtp();
        assertTrue(TestSupport.run(refused, manager).result().isKO());
        assertTrue(refused.getDebugHint().startsWith("Problem with connecting to SMTP server"));

        DiagnosisTestSmtp none = new DiagnosisTestSmtp();
        // Without X3DCSMA_SMTP_HOST, the check is expected to report OK with a "No smtp server
        // found" hint instead of failing.
        assertTrue(TestSupport.run(none, space("OTHER=x")).result().isOK());
        assertTrue(none.getDebugHint().startsWith("No smtp server found"));
    }

    /**
     * Binds only the loopback address with a backlog of 1; when port 25 is taken or needs
     * privileges, abort marks the test as skipped instead of failed, and the return after it is
     * never reached.
     */
    private static ServerSocket bindSmtpPort() {
        try {
            return new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Assumptions.abort("port 25 can't be bound here: " + e);
            return null;
        }
    }

    @Test
    void parameterSourcesReadPropertiesAndTextFiles() throws Exception {
        ParameterSourceManagerImpl manager = TestSupport.manager();
        Path props = Files.writeString(tmp.resolve("a.properties"), "key=value\n");
        Path text = Files.writeString(tmp.resolve("a.txt"), "first\nsecond\n");

        // The assertion expects getValue to give the first of the values passed after the key.
        DiagnosisSourceProperties values = new DiagnosisSourceProperties("key", "one", "two");
        values.load(manager);
        assertEquals("one", values.getValue("key"));

        // Loads the same file twice, once from a FILEPATH parameter and once from a path passed to
        // the constructor, and reads it back through getValue and getitemValue respectively.
        DiagnosisSourcePropertyFile byParam = new DiagnosisSourcePropertyFile(DiagnosisSourcePropertyFile.ParamNames.FILEPATH, props.toString());
        byParam.load(manager);
        assertEquals("value", byParam.getValue("key"));
        DiagnosisSourcePropertyFile byPath = new DiagnosisSourcePropertyFile(props.toString());
        byPath.load(manager);
        assertEquals("value", byPath.getitemValue("key"));

        DiagnosisSourceTextFile lines = new DiagnosisSourceTextFile();
        lines.addParam(DiagnosisSourceTextFile.ParamNames.FILEPATH, text.toString());
        lines.load(manager);
        assertEquals("first", lines.readLine());
        assertEquals("second", lines.readLine());
        // After the last line, readLine gives null rather than throwing.
        assertNull(lines.readLine());

        String missing = tmp.resolve("missing").toString();
        // A file that does not exist must make load throw DiagnosisParameterSourceException for
        // both source kinds; the text source has a printer set first, and must still throw.
        assertThrows(DiagnosisParameterSourceException.class,
                () -> new DiagnosisSourcePropertyFile(DiagnosisSourcePropertyFile.ParamNames.FILEPATH, missing).load(manager));
        DiagnosisSourceTextFile noFile = new DiagnosisSourceTextFile();
        noFile.addParam(DiagnosisSourceTextFile.ParamNames.FILEPATH, missing);
        noFile.setPrinter(new DiagnosisPrinterString());
        assertThrows(DiagnosisParameterSourceException.class, () -> noFile.load(manager));
    }
}
