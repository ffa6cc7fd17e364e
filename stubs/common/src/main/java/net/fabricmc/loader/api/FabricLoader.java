// Stand-in for Fabric Loader: net.fabricmc.loader.api.FabricLoader, filled by the launcher KnotClient.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }

    /** Called by the launcher. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Called by the launcher. */
    public void addEntrypoint(String key, Object instance) {
        // Not part of Fabric's public FabricLoader API; the launcher stub fills entrypoints
        // through it.
        entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(instance);
    }
}
