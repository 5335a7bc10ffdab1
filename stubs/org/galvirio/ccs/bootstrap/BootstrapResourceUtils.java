package org.galvirio.ccs.bootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the bootstrap module that this library is written against; that module is not
 * part of this library. It holds only the members the library calls: properties are read from a
 * file, else from the classpath, and the bootstrap system properties are the JVM's.
 */
public class BootstrapResourceUtils {

    /**
     * The named properties: from that file when it exists, else from the classpath resource of
     * that name; empty when neither exists.
     */
    public static Properties getBootstrapProperties(String name, Class caller) {
        Properties props = new Properties();
        try (InputStream in = new File(name).isFile() ? new FileInputStream(name)
                : caller.getClassLoader().getResourceAsStream(name.startsWith("/") ? name.substring(1) : name)) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            System.err.println("can't read properties " + name + ": " + e);
        }
        return props;
    }

    public static Properties getBootstrapProperties(String name) {
        return getBootstrapProperties(name, BootstrapResourceUtils.class);
    }

    /**
     * Every key, the defaults chain's included.
     */
    public static Set<Object> getAllKeysInProperties(Properties props) {
        return new HashSet<>(Collections.list(props.propertyNames()));
    }

    /**
     * The JVM's system properties, where the work and log directories and the application name
     * are set with -D.
     */
    public static Properties getBootstrapSystemProperties() {
        return System.getProperties();
    }
}
