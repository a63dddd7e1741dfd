package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts stubs.StubServers once per test JVM, as a process of its own on the test class path.
 */
public final class StubProcess {

    private StubProcess() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty("stubs.process.started") != null) {
            return;
        }
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(classPath);
        command.add("-Djdk.net.hosts.file=" + new File("stubs/hosts").getAbsolutePath());
        command.add("-Dstubs.keystore=" + System.getProperty("stubs.keystore", "target/stubs.jks"));
        command.add("-Dfile.encoding=UTF-8");
        command.add("stubs.StubServers");
        try {
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println("[stubs] " + line);
                if (line.contains("stub servers ready")) {
                    break;
                }
            }
            if (line == null) {
                throw new IllegalStateException("stub servers did not start");
            }
            Thread pump = new Thread(() -> {
                try {
                    String l;
                    while ((l = reader.readLine()) != null) {
                        System.out.println("[stubs] " + l);
                    }
                } catch (Exception ignored) {
                    // the process ended
                }
            });
            pump.setDaemon(true);
            pump.start();
            System.setProperty("stubs.process.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
