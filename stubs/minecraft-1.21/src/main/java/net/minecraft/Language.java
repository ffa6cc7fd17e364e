// Stand-in for Minecraft 1.21: the client language (en_us), read from every assets/<namespace>/lang/en_us.json on the class path. A missing key stays the key.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

final class Language {
    private static Map<String, String> strings;

    private Language() {
    }

    static synchronized String get(String key) {
        if (strings == null) {
            strings = new HashMap<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                load(Path.of(entry));
            }
        }
        return strings.getOrDefault(key, key);
    }

    private static void load(Path entry) {
        try {
            if (Files.isDirectory(entry.resolve("assets"))) {
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(entry.resolve("assets"))) {
                    for (Path namespace : namespaces) {
                        Path file = namespace.resolve("lang/en_us.json");
                        if (Files.isRegularFile(file)) {
                            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                read(reader);
                            }
                        }
                    }
                }
            } else if (entry.toString().endsWith(".jar") && Files.isRegularFile(entry)) {
                try (ZipFile jar = new ZipFile(entry.toFile())) {
                    for (var file : jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                        try (Reader reader = new java.io.InputStreamReader(jar.getInputStream(file), StandardCharsets.UTF_8)) {
                            read(reader);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void read(Reader reader) {
        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
    }
}
