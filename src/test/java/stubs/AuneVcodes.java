package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the code that the account stand-in "texted" to a phone (its file, see AuneServer). */
public final class AuneVcodes {

    private AuneVcodes() {
    }

    public static String read(String phone) throws Exception {
        File file = new File(System.getProperty("stubs.aune.vcode.dir", "target/stubs/aune-vcode"), phone + ".txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** A phone number no earlier request of this run has used. */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }
}
