package com.lanvebex.install_diagnosis;

import com.lanvebex.install_diagnosis.specific_tests.HardeningTest;
import com.lanvebex.install_diagnosis.tests.DiagnosisTestServiceContactUrl;
import com.lanvebex.installinfra.tools.args_reader.ArgsReader;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter0;
import com.lanvebex.installinfra.tools.args_reader.ArgsReaderParameter1;
import com.lanvebex.installinfra.tools.args_reader.IArgsReaderParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the program's parts as DiagnosisMain does, for the tests.
 */
public class TestSupport {

    /** The outcome of a check: its result and what it printed. */
    public record Run(IDiagnosisTest.Result result, String out) {
    }

    /** The outcome of DiagnosisMain in a child JVM. */
    public record MainRun(int exit, String out, File diagDir) {
    }

    /**
     * A manager over the command line read as main reads it (main's options and the checks' own).
     */
    public static ParameterSourceManagerImpl manager(String... args) {
        ArgsReader reader = new ArgsReader(new IArgsReaderParameter[] {
                new ArgsReaderParameter1("p", DiagnosisMain.INSTALL_PATH_ID, "", true, "path"),
                new ArgsReaderParameter0("n", "no_stop", "", true),
                new ArgsReaderParameter0("v", "verbose", "", true),
                new ArgsReaderParameter1("ui", DiagnosisMain.USER_INTENTION_PATH_ID, "", true, "path"),
                new ArgsReaderParameter1("wa", "webapp_path", "", true, "path") });
        reader.addAllParams(new DiagnosisTestServiceContactUrl().getCommandLineParams());
        reader.addAllParams(new HardeningTest().getCommandLineParams());
        ParameterSourceManagerImpl manager = new ParameterSourceManagerImpl();
        manager.setPrinter(new DiagnosisPrinterString());
        manager.setParams(reader.read(args));
        return manager;
    }

    /**
     * A manager over the command line that has no user intentions.
     */
    public static ParameterSourceManagerImpl withoutUserIntentions(String... args) {
        ParameterSourceManagerImpl manager = new ParameterSourceManagerImpl() {
            @Override
            public IDiagnosisParameterUserIntentions getUserIntentions() {
                return null;
            }
        };
        manager.setPrinter(new DiagnosisPrinterString());
        manager.setParams(manager(args).getParams());
        return manager;
    }

    /**
     * Runs the check as main does: service id from the user intentions, output captured.
     */
    public static Run run(IDiagnosisTest check, IParameterSourceManager manager) {
        check.setServiceID(new DiagnosisServiceID(manager.getUserIntentions()));
        DiagnosisPrinterString out = new DiagnosisPrinterString();
        check.setOutputStream(out);
        check.setPrinter(out);
        return new Run(check.run(manager), out.toString());
    }

    /**
     * Writes a UserIntentions file of the given root and media, with name/value(/item) variables
     * separated by '='.
     */
    public static Path userIntentions(Path file, String root, String media, String... variables) throws IOException {
        StringBuilder sb = new StringBuilder("<" + root + " mediaName=\"R2025x\\linux_a64\\" + media + "\" mediaLevel=\"R2025x\">\n");
        for (String variable : variables) {
            String[] parts = variable.split("=", 3);
            sb.append("<SetVariable name=\"").append(parts[0]).append("\" value=\"").append(parts[1]).append('"')
                    .append(parts.length > 2 ? " item=\"" + parts[2] + "\"" : "").append("/>\n");
        }
        Files.createDirectories(file.getParent());
        return Files.writeString(file, sb.append("</").append(root).append(">\n"));
    }

    /**
     * Starts DiagnosisMain in a child JVM (it calls System.exit) with its own java.io.tmpdir.
     */
    public static MainRun runMain(Path tmpDir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Djava.io.tmpdir=" + tmpDir, "-cp", System.getProperty("java.class.path"), DiagnosisMain.class.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new MainRun(process.waitFor(), out, tmpDir.resolve(DiagnosisMain.DIAG_DIR).toFile());
    }
}
