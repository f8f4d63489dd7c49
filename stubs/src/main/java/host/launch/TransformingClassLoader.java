// Stand-in host: replaces Fabric Loader's Knot class loader (child-first, every class through Mixin).
package host.launch;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines every class of its roots itself (even when the parent could load it too), passing the
 * bytes through Mixin. Classes of the packages below always come from the parent.
 */
public final class TransformingClassLoader extends URLClassLoader {
    private static final String[] PARENT_ONLY = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.slf4j.", "io.netty.", "org.joml.", "org.jetbrains.", "org.intellij.",
        "org.junit.", "host.launch.",
    };

    static {
        registerAsParallelCapable();
    }

    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();
    private volatile IMixinTransformer transformer;

    public TransformingClassLoader(URL[] roots, ClassLoader parent) {
        super("stand-in-host", roots, parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean isParentOnly(String name) {
        for (String prefix : PARENT_ONLY) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentOnly(name)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineOwn(name);
            }
            if (c == null) {
                c = getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** Defines {@code name} from the roots or from Mixin's generated classes; null when neither has it. */
    private Class<?> defineOwn(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        IMixinTransformer t = transformer;
        byte[] bytes;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            if (t != null) {
                bytes = t.transformClassBytes(name, name, bytes);
            }
        } else {
            bytes = t == null ? null : t.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (bytes == null) {
                return null;
            }
        }
        return defineClass(name, bytes, 0, bytes.length, url == null ? null : domain(url, path));
    }

    /** One protection domain per root, so a class's code source is its jar or folder. */
    private ProtectionDomain domain(URL url, String path) {
        String s = url.toString();
        String root = s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - path.length());
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(r), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The unchanged bytes of a class, from the roots first, then from the parent; null if none. */
    byte[] classBytes(String name) throws IOException {
        URL url = getResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** Child-first like the classes. */
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }
}
