// Stand-in for Fabric Loader's Knot class loader: loads game and mod classes child-first and runs
// the Mixin transformer on each of them.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class KnotClassLoader extends URLClassLoader {
    /** Packages that the launcher itself, the JDK and Mixin share with the loaded code. */
    private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "net.fabricmc.loader.");

    static {
        registerAsParallelCapable();
    }

    private final ClassLoader launcherLoader;
    IMixinTransformer transformer;

    KnotClassLoader(URL[] classPath, ClassLoader launcherLoader) {
        super(classPath, ClassLoader.getPlatformClassLoader());
        this.launcherLoader = launcherLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = PARENT_PACKAGES.stream().anyMatch(name::startsWith) ? launcherLoader.loadClass(name) : define(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] bytes = readClass(name);
        if (transformer != null) {
            bytes = bytes == null
                    ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                    : transformer.transformClassBytes(name, name, bytes);
        }
        if (bytes == null) {
            return super.loadClass(name, false);
        }
        // Defined with no code source or protection domain, unlike Fabric's Knot, which defines
        // each class with the code source it came from.
        return defineClass(name, bytes, 0, bytes.length);
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    byte[] readClass(String name) {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read " + name, exception);
        }
    }
}
