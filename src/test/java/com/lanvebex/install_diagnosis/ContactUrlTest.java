/*
 * Starts a loopback HttpServer on a free port before each test and records every requested path,
 * then runs DiagnosisTestServiceContactUrl on URL variables and "-u" arguments. Tests assert the
 * verdict, the debug hint and which paths were requested, which shows how each configured URL is
 * turned into a health-check request. The last test uses TestSupport.runMain to compare a run with
 * "-n" against the plain check.
 */
package com.lanvebex.install_diagnosis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.install_diagnosis.TestSupport.Run;
import com.lanvebex.install_diagnosis.tests.DiagnosisTestServiceContactUrl;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DiagnosisTestServiceContactUrl against a local HTTP server: paths under /ok, /health and
 * /monitoring answer 200, others 404.
 */
class ContactUrlTest {

    @TempDir
    Path tmp;

    private HttpServer server;
    private String base;
    /**
     * The handler runs on the server's thread while the test thread reads the list, so a
     * thread-safe list is used; the tests clear it between runs.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final HttpHandler answer = exchange -> {
        String path = exchange.getRequestURI().getPath();
        requested.add(path);
        // A length of -1 sends the status with no body; for example, /ok/first gets 200 and
        // /missing gets 404.
        exchange.sendResponseHeaders(path.matches("/(ok|health|monitoring).*") ? 200 : 404, -1);
        exchange.close();
    };

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which base then records, so parallel runs
        // never clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private Run check(DiagnosisTestServiceContactUrl check, String[] args, String... variables) throws Exception {
        Path ui = TestSupport.userIntentions(tmp.resolve("UserIntentions.xml"), "UserIntentions", "X3D_CSMA.media", variables);
        String[] all = java.util.Arrays.copyOf(args, args.length + 2);
        all[args.length] = "-ui";
        all[args.length + 1] = ui.toString();
        return TestSupport.run(check, TestSupport.manager(all));
    }

    @Test
    void configuredUrlAnsweringGivesOk() throws Exception {
        Run run = check(new DiagnosisTestServiceContactUrl(), new String[0], "X3DCSMA_3DSPACE_URL=" + base + "/3dspace");

        assertTrue(run.result().isOK(), run.out());
        assertTrue(run.out().contains("Http response code 200"));
    }

    @Test
    void errorAnswerRefusedConnectionAndMalformedUrlGiveKo() throws Exception {
        DiagnosisTestServiceContactUrl notFound = new DiagnosisTestServiceContactUrl();
        assertTrue(check(notFound, new String[0], "X3D_BAD_URL=" + base + "/missing").result().isKO());
        // The debug hint is expected to name the failing variable in quotes, and getValueDisplay
        // is expected to include the hint.
        assertTrue(notFound.getDebugHint().contains("'X3D_BAD_URL'"));
        assertTrue(notFound.getValueDisplay().contains(notFound.getDebugHint()));

        // The socket is bound to obtain a free port, then closed by try-with-resources, so nothing
        // listens there and the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        DiagnosisTestServiceContactUrl refused = new DiagnosisTestServiceContactUrl();
        assertTrue(check(refused, new String[0], "X3D_DOWN_URL=http://127.0.0.1:" + closedPort + "/x").result().isKO());
        assertTrue(refused.getDebugHint().startsWith("Connection failed") && refused.getDebugHint().contains("'X3D_DOWN_URL'"));

        DiagnosisTestServiceContactUrl malformed = new DiagnosisTestServiceContactUrl();
        assertTrue(check(malformed, new String[0], "X3D_BROKEN_URL=not a url").result().isKO());
        assertTrue(malformed.getDebugHint().contains("not correctly formed"));
    }

    @Test
    void configurationChoosesTheUrlsAndTheirHealthCheck() throws Exception {
        int port = server.getAddress().getPort();

        // Only the server's port P answers: X3DPASS_URL points at P-1, /3dspace and /swym at P, so
        // the expected requests show which URL gets which path.
        Run run = check(new DiagnosisTestServiceContactUrl(), new String[0],
                "X3DCSMA_3DSPACE_URL=" + base + "/3dspace",
                "X3DPASS_URL=http://127.0.0.1:" + (port - 1) + "/3dpassport",
                "X3DSWYM_URL=" + base + "/swym",
                "FEDERATED_SEARCH_SERVER=" + base + "/ok/federated",
                "OTHER_VALUE=" + base + "/other");

        assertTrue(run.result().isOK(), run.out());
        // The expected requests are /health for the 3dspace URL, /monitoring for the passport URL,
        // reached at port P even though its URL names P-1, and the federated URL's own path.
        assertTrue(requested.containsAll(List.of("/health", "/monitoring", "/ok/federated")), requested.toString());
        // SWYM and unrecognised variables such as OTHER_VALUE must not be contacted at all.
        assertFalse(requested.contains("/swym"));
        assertFalse(requested.contains("/other"));
    }

    @Test
    void portOffsetOfAUrlWithoutPortStartsFromTheDefaultPort() throws Exception {
        HttpServer port81;
        try {
            // A passport URL without a port is expected to be contacted on port 81, that is, the
            // HTTP default 80 plus the same offset of one; the test is skipped when 81 can't be
            // bound.
            port81 = HttpServer.create(new InetSocketAddress("127.0.0.1", 81), 0);
        } catch (java.io.IOException e) {
            Assumptions.abort("port 81 can't be bound here: " + e);
            return;
        }
        port81.createContext("/", answer);
        port81.start();
        try {
            Run run = check(new DiagnosisTestServiceContactUrl(), new String[0], "X3DPASS_URL=http://127.0.0.1/3dpassport");

            assertTrue(run.result().isOK(), run.out());
            assertTrue(requested.contains("/monitoring"));
        } finally {
            port81.stop(0);
        }
    }

    @Test
    void withoutUserIntentionsOnlyTheExtraUrlsAreChecked() {
        IDiagnosisTest.Result result = new DiagnosisTestServiceContactUrl().run(TestSupport.withoutUserIntentions("-u", base + "/ok/only"));

        // With no user-intentions file, only the "-u" URL is checked, and the verdict is expected
        // to be neither OK nor KO.
        assertFalse(result.isOK() || result.isKO());
        assertTrue(requested.contains("/ok/only"));
    }

    @Test
    void extraUrlsStopOnlyOnKoWithoutNoStop() throws Exception {
        String[] urls = { "-u", base + "/ok/first", "-u", base + "/missing" };

        Run stopped = check(new DiagnosisTestServiceContactUrl(), urls, "X3DCSMA_3DSPACE_URL=" + base + "/3dspace",
                "TARGET_PATH=" + tmp + "/", "installEmbeddedServerJRE=true");

        // The second extra URL answers 404; the run is expected to stop there, so the configured
        // 3dspace URL's /health is never requested.
        assertTrue(stopped.result().isKO());
        assertTrue(requested.containsAll(List.of("/ok/first", "/missing")));
        assertFalse(requested.contains("/health"));

        requested.clear();
        // The same URLs run through the main program with "-n" are expected to go on after the
        // 404, so /health is requested as well.
        TestSupport.runMain(tmp, "-n", urls[0], urls[1], urls[2], urls[3], "-ui", tmp.resolve("UserIntentions.xml").toString());

        assertTrue(requested.containsAll(List.of("/ok/first", "/missing", "/health")), requested.toString());
    }
}
