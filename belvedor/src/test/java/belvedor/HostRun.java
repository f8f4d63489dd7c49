package belvedor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the stand-in host with the mod in a child JVM, types console lines and reads its output. */
public final class HostRun {

    private HostRun() {
    }

    /** Runs the lines (and then "stop") in a server folder and returns every line printed. */
    public static List<String> run(Path folder, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.launch.Launcher", Path.of("target/classes").toAbsolutePath().toString())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        }
        List<String> output = new ArrayList<>(process.inputReader(StandardCharsets.UTF_8).lines().toList());
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the host did not stop: " + output);
        }
        return output;
    }

    /** The lines that contain all of the parts. */
    public static List<String> grep(List<String> output, String... parts) {
        return output.stream().filter(line -> List.of(parts).stream().allMatch(line::contains)).toList();
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file);
    }
}
