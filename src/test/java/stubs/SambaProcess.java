package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs stubs/samba/start.sh once per test JVM: Samba on 127.0.0.1:445 with the share "music" and
 * the user below (the script's).
 */
public final class SambaProcess {
    public static final String USER = "www-data";
    public static final String PASSWORD = "p@ss:w/rd";

    private SambaProcess() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty("stubs.samba.started") != null) {
            return;
        }
        try {
            Process process = new ProcessBuilder("bash", "stubs/samba/start.sh").redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println("[samba] " + line);
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("stubs/samba/start.sh failed");
            }
            System.setProperty("stubs.samba.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
