package standin.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in launcher: set as the JVM's system class loader, it defines the build's classes itself
 * and passes each through the Mixin transformer, as the game's launcher does.
 */
public final class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Loaded by the parent: the JDK, Mixin and ASM, JUnit, Surefire and this launcher. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.",
            "org.w3c.", "org.spongepowered.", "org.objectweb.asm.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.maven.surefire.", "standin.launch."};

    private IMixinTransformer transformer;
    private boolean booting;

    public MixinClassLoader(ClassLoader parent) {
        super("standin", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = read(name);
                if (bytes == null) return super.loadClass(name, resolve);
                IMixinTransformer mixins = transformer();
                if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    private byte[] read(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Mixin starts with the first class this loader defines; classes it needs meanwhile stay plain. */
    private synchronized IMixinTransformer transformer() {
        if (transformer == null && !booting) {
            booting = true;
            transformer = StandInMixinService.boot();
        }
        return transformer;
    }
}
