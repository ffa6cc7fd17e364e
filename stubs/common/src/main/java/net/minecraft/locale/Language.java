// Stand-in for Minecraft (both versions): net.minecraft.locale.Language, reading every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    /** The English text of a key, or the key itself when no file has it. */
    public static synchronized String get(String key) {
        // The table loads once, on the first call, from the JVM's class path alone, and English is
        // the only language; in Minecraft the client takes its translations from the resource
        // manager and switches them with the chosen language.
        if (table == null) {
            table = new HashMap<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                load(Path.of(entry));
            }
        }
        return table.getOrDefault(key, key);
    }

    private static void load(Path entry) {
        try {
            if (Files.isDirectory(entry.resolve("assets"))) {
                try (Stream<Path> namespaces = Files.list(entry.resolve("assets"))) {
                    for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in);
                        }
                    }
                }
            } else if (entry.toString().endsWith(".jar") && Files.isRegularFile(entry)) {
                try (ZipFile zip = new ZipFile(entry.toFile())) {
                    for (ZipEntry file : zip.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                        try (InputStream in = zip.getInputStream(file)) {
                            read(in);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[console] cannot read translations of " + entry + ": " + e);
        }
    }

    private static void read(InputStream in) throws Exception {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                table.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
