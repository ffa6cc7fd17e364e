// Stand-in for Fabric Loader's client launcher (Knot): reads every fabric.mod.json on the class
// path, sets the game directory, bootstraps the served Mixin library with the mods' mixin configs,
// loads game and mod classes through KnotClassLoader, runs the "client" entrypoints and then starts
// the game's main class, which is the Minecraft stand-in's console.
package net.fabricmc.loader.impl.launch.knot;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class KnotClient {
    private static final String GAME_MAIN = "net.minecraft.client.main.Main";

    private KnotClient() {
    }

    public static void main(String[] args) throws Throwable {
        // The game prints § codes and symbols, whatever the platform's encoding.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        FabricLoader.getInstance().setGameDir(gameDir.toAbsolutePath());

        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            classPath.add(Path.of(entry).toUri().toURL());
        }
        KnotClassLoader loader = new KnotClassLoader(classPath.toArray(URL[]::new), KnotClient.class.getClassLoader());
        MixinServiceKnot.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        List<JsonObject> mods = new ArrayList<>();
        // Mods come only from fabric.mod.json files on the class path; real Fabric Loader also
        // scans the mods folder.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }

        System.setProperty("mixin.bootstrapService", MixinServiceKnotBootstrap.class.getName());
        System.setProperty("mixin.service", MixinServiceKnot.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : mods) {
            for (JsonElement config : array(mod, "mixins")) {
                // The environment key of an object entry is ignored, so client-only and
                // server-only configs both apply, unlike in real Fabric.
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceKnot.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        loader.transformer = MixinServiceKnot.transformerFactory.createTransformer();

        try {
            // Every game class is loaded now, so a mixin that misses its target fails the start.
            loadGameClasses(loader);
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                for (Map.Entry<String, JsonElement> key : entrypoints.entrySet()) {
                    for (JsonElement entrypoint : key.getValue().getAsJsonArray()) {
                        String className = entrypoint.isJsonObject() ? entrypoint.getAsJsonObject().get("value").getAsString() : entrypoint.getAsString();
                        // Needs a class with a public no-argument constructor, created at once;
                        // real Fabric also takes Class::member values and creates entrypoints when
                        // they are requested.
                        FabricLoader.getInstance().addEntrypoint(key.getKey(), Class.forName(className, true, loader).getConstructor().newInstance());
                    }
                }
            }
            Class<?> initializer = loader.loadClass("net.fabricmc.api.ClientModInitializer");
            // Real Fabric runs main entrypoints before client ones, both during game startup
            // rather than before the game's main.
            for (Object entrypoint : FabricLoader.getInstance().getEntrypoints("client", Object.class)) {
                initializer.getMethod("onInitializeClient").invoke(entrypoint);
            }
            Class.forName(GAME_MAIN, true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException exception) {
            throw exception.getCause();
        }
    }

    private static Iterable<JsonElement> array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : List.of();
    }

    private static void loadGameClasses(KnotClassLoader loader) throws IOException, ReflectiveOperationException {
        String mainResource = GAME_MAIN.replace('.', '/') + ".class";
        URL main = loader.findResource(mainResource);
        if (main == null) {
            throw new ClassNotFoundException(GAME_MAIN);
        }
        String location = main.toString();
        boolean jar = location.startsWith("jar:");
        try (FileSystem fileSystem = jar ? FileSystems.newFileSystem(URI.create(location.substring(0, location.indexOf("!/"))), Map.of()) : null) {
            Path root = jar ? fileSystem.getPath("/") : Path.of(URI.create(location.substring(0, location.length() - mainResource.length())));
            List<String> names;
            try (Stream<Path> files = Files.walk(root.resolve("net/minecraft"))) {
                names = files.map(path -> root.relativize(path).toString())
                        .filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                        .toList();
            }
            for (String name : names) {
                Class.forName(name, false, loader);
            }
        }
    }
}
