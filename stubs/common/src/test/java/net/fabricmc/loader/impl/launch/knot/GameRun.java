package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Starts the game through the launcher in a JVM of its own and types the console lines into it. */
public final class GameRun {
    private GameRun() {
    }

    public static String run(Path gameDir, String... lines) {
        try {
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), KnotClient.class.getName(), "--gameDir", gameDir.toString())
                    .redirectErrorStream(true)
                    .start();
            CompletableFuture<String> output = CompletableFuture.supplyAsync(() -> {
                try {
                    return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            });
            try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String line : lines) {
                    input.write(line + "\n");
                }
                input.write("quit\n");
            } catch (IOException ignored) {
                // the game ended early; its output tells why
            }
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new AssertionError("the game did not stop within 60 s");
            }
            String printed = output.get();
            if (process.exitValue() != 0) {
                throw new AssertionError("the game exited with " + process.exitValue() + ":\n" + printed);
            }
            return printed;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }
}
