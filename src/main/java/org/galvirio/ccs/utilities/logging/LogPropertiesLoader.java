/*
 * Loads java.util.logging settings from a bootstrap properties resource into the global LogManager
 * at most once, then attaches extra handlers listed under custom "handlersN" keys. The constructor
 * captures the LogManager and runs readInitialConfiguration. That method copies the bootstrap
 * properties and adds a marker key. It expands placeholders in one ".pattern" value and creates
 * its directory, feeds everything to LogManager.readConfiguration, and then walks the registered
 * loggers to add handlers and set levels. The static loaderGet* methods first make sure an
 * instance has been built; every getter reads back from that same LogManager.
 */
package org.galvirio.ccs.utilities.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;

import org.galvirio.ccs.bootstrap.BootstrapResourceUtils;
import org.galvirio.ccs.utilities.tracers.Tracer;

public class LogPropertiesLoader {

    public static final String LOG_PROPS = "/logging.properties";
    /**
     * Resolved once, at class initialization: the standard config-file system property if it is
     * set, otherwise "/logging.properties".
     */
    public static final String LOG_CONF_FILE = System.getProperty("java.util.logging.config.file", LOG_PROPS);

    /**
     * Static and shared by every instance; the constructor sets it, and all the getters
     * dereference it.
     */
    static LogManager systemLoaderLogManager;
    /**
     * Bootstrap properties plus the marker key; stays null when readInitialConfiguration returns
     * early.
     */
    Properties loggingProperties;

    public LogPropertiesLoader() {

        // Must be assigned before readInitialConfiguration, which checks the marker on it.
        systemLoaderLogManager = LogManager.getLogManager();
        readInitialConfiguration();
    }

    // instantiates the loader through the system class loader if not done yet
    public static Optional<LogManager> getSystemLoaderLogManager() {

        try {
            if (systemLoaderLogManager == null) {
                 // Built only for the constructor's side effects of setting the static field and
                 // configuring logging; the instance itself is discarded.
                 Class clazz=ClassLoader.getSystemClassLoader().loadClass("org.galvirio.ccs.utilities.logging.LogPropertiesLoader");
                 clazz.newInstance();
            }
        } catch (Exception exc) {
            // Failures are only printed, so the caller sees an empty Optional if the field is
            // still null.
            System.err.println(" ERROR " + exc);
        }
        return Optional.ofNullable(systemLoaderLogManager);
    }

    void readInitialConfiguration() {

        String dummyCheckProperty="ccsLoaded";

        // The marker exists in the LogManager only after a successful readConfiguration below, so
        // later constructions neither reload the configuration nor add handlers again.
        if (systemLoaderLogManager.getProperty(dummyCheckProperty)!=null) {
            return;
        }
        loggingProperties = new Properties();
        Properties props=BootstrapResourceUtils.getBootstrapProperties(LOG_CONF_FILE,getClass());
        Set<Object> keys = BootstrapResourceUtils.getAllKeysInProperties(props);
        for (Object key : keys) {
            // Keys are cast to String; values are copied through getProperty.
            loggingProperties.put(key, props.getProperty((String) key));
        }
        // Stored with the rest so that it ends up inside the LogManager and serves as the check
        // above.
        loggingProperties.setProperty(dummyCheckProperty,"true");
        // Inside assert, so the trace call runs only when assertions are enabled.
        assert(Tracer.trace( loggingProperties.toString()));
        // These names come from a set, so "first" means first in the set's iteration order, not
        // first in the file.
        Set<String> set=loggingProperties.stringPropertyNames();
        for (String key : set) {
            // only the first property ending in .pattern is processed
            if (!key.endsWith(".pattern")) {
                continue;
            }
            String pattern = loggingProperties.getProperty(key);
            try {
                pattern = checkForFile(pattern);
                loggingProperties.put(key, pattern);
            } catch (IOException e) {
                // If the directory can't be created, put is skipped and the key keeps its
                // unexpanded value; the loop still ends at the break.
                System.err.println("problem while creating log directory " + e);
            }
            break;
        }
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        try {
            // Written to bytes and read back because readConfiguration takes an InputStream; it
            // replaces the LogManager's whole configuration with these properties.
            loggingProperties.store(bos,"");
            byte[] bytes=bos.toByteArray();
            ByteArrayInputStream bis=new ByteArrayInputStream(bytes);
            systemLoaderLogManager.readConfiguration(bis);
            // Runs after readConfiguration, so the handlers added here are not removed by the
            // reset it performs.
            handlersLazyLoad();
        } catch (IOException e) {
           System.err.println(" can't load properties for LogManager"+e);
        }

    }

    protected void handlersLazyLoad() throws IOException {
        // Only loggers registered at this moment are visited; loggers created later get no
        // handlersN handlers.
        Enumeration<String> loggerNames = systemLoaderLogManager.getLoggerNames();
        while (loggerNames.hasMoreElements()) {
            String loggerName = loggerNames.nextElement();
            java.util.logging.Logger logger = systemLoaderLogManager.getLogger(loggerName);
            // getLogger can return null for a name whose logger has since been garbage collected.
            if (logger != null) {
                loadLoggerHandlers(loggerName, logger);
            }
        }
    }

    protected void loadLoggerHandlers(String loggerName, java.util.logging.Logger logger)
            throws IOException
    {
        // Class names of the handlers already attached, collected once before the loop below.
        Handler[] logHandlers=logger.getHandlers();
        Set<String> currentHandlersNames=new HashSet<>();
        for (Handler handler:logHandlers) {
            currentHandlersNames.add( handler.getClass().getName());
        }

        // For example, logger "a.b" reads "a.b.handlersN"; only the root logger, named "", falls
        // back to a bare "handlersN".
        String handlerNames = loggingProperties.getProperty(loggerName+".handlersN");
        if (handlerNames == null && "".equals(loggerName)) {
            handlerNames = loggingProperties.getProperty("handlersN");
        }
        
        if (handlerNames != null) {

            
        StringTokenizer tok = new StringTokenizer(handlerNames, ",");
        while (tok.hasMoreTokens()) {
            String handlerName = tok.nextToken().trim();
            String handlerClassName = handlerName;
            if(handlerClassName.length()<=0) {
                continue;
            }
            // a leading digit marks a numbered prefix before the class name
            if (Character.isDigit(handlerClassName.charAt(0))) {
                int pos = handlerClassName.indexOf('.');
                // A numbered token with no dot is used whole as the class name.
                if (pos >= 0) {
                    handlerClassName = handlerClassName.substring(pos + 1);
                }
            }
           // skip handlers already attached to the logger
           if (currentHandlersNames.contains(handlerClassName)) {
               continue;
           }
            try {
                ClassLoader classLoader = getClass().getClassLoader();
                // Loaded through this class's own loader, while filters and formatters below use
                // the system class loader. A failure is printed and the next token is tried.
                Handler handler = (Handler) classLoader.loadClass(handlerClassName).newInstance();
                configureHandler(handlerName, handler);
                logger.addHandler(handler);
            } catch (Exception e) {
                // Report error
               System.err.println("Handler error");
               e.printStackTrace();
            }

        }
            
        }
        // Runs even when no handlersN key exists for this logger.
        setLevelOnExistingLogger(loggerName,logger);
    }
    
    protected void configureHandler(String handlerName,Handler handler) {
         // Set level
        Level level = getLevelProperty(handlerName+".level", null);        
        if (level == null) {
            level = getLevelProperty(".level", Level.OFF);
        }
        handler.setLevel(level);

        // Set filter
        Filter filter = getFilterProperty(handlerName+".filter", null);
        if (filter == null) {
            filter = getFilterProperty(".filter", null);
        }
        if (filter != null) {
            handler.setFilter(filter);
        }

        // Set formatter
        Formatter formatter = getFormatterProperty(handlerName+".formatter", new SimpleFormatter());
        handler.setFormatter(formatter);        
    }
    
    

    /**
     * Expands ${name} references from props, left to right, recursing on the text after each
     * match; inserted values are not rescanned. With a=p and b=q, "${a}/x/${b}" becomes "p/x/q".
     * An unknown name or a missing '}' stops expansion, leaving that reference and everything
     * after it unchanged.
     */
    protected String replace(String str,Properties props) {
       String result=str;
       int pos_start=result.indexOf("${");
       if (pos_start!=-1) {
          int pos_end=result.indexOf('}',pos_start);
          if (pos_end!=-1) {
            String propName=result.substring(pos_start+2,pos_end);
            String replacement=props.getProperty(propName);
            if (replacement!=null) {
                if (pos_start>0) {
                    result=result.substring(0,pos_start)+replacement+replace(result.substring(pos_end+1),props);
                }else{
                    result=replacement+replace(result.substring(pos_end+1),props);
                }
            }
          }
       }
        return result;
    }
    
    

    /**
     * Expands %W, %L and %A from bootstrap system properties, then creates the directory part on
     * disk. With none of them set, "%L/%A.log" becomes "%h/%u.log" and the user's home directory
     * is created. The returned pattern keeps %h and %u; only the directory path used here resolves
     * %h.
     */
    String checkForFile(String filePattern) throws IOException {

        Properties bootstrapSystemProperties = BootstrapResourceUtils.getBootstrapSystemProperties();
        if (filePattern.contains("%W")) {
              String logdir = bootstrapSystemProperties.getProperty("org.galvirio.ccs.workdir", "%h/ccs");
            filePattern = filePattern.replace("%W", logdir);
        }
        if (filePattern.contains("%L")) {
            String logdir = bootstrapSystemProperties.getProperty("org.galvirio.ccs.logdir", "%h");
            filePattern = filePattern.replace("%L", logdir);
        }
       if (filePattern.contains("%A")) {
           String applicationName = bootstrapSystemProperties.getProperty("org.galvirio.ccs.application.name", "%u");
            filePattern = filePattern.replace("%A", applicationName);
        }
        // Only '/' counts as a separator; a pattern without one creates no directory.
        int lastSlash = filePattern.lastIndexOf('/');
        if (lastSlash >= 0) {
            String directorySpec = filePattern.substring(0, lastSlash);
            // At most one of %h and %t is resolved, and %h wins when both appear.
            if (directorySpec.contains("%h")) {
                directorySpec = directorySpec.replace("%h", System.getProperty("user.home"));
            } else if (directorySpec.contains("%t")) {
                directorySpec = directorySpec.replace("%t", System.getProperty("java.io.tmpdir"));
            }
            // createDirectories does nothing when the directory already exists.
            Files.createDirectories(FileSystems.getDefault().getPath(directorySpec));
        }
        return filePattern;
    }
    
   // ============= static methods ====================
    public static String loaderGetProperty(String name) {
       // Built here for its side effect; if construction failed, the field is null and the
       // exception is caught below, returning null.
       getSystemLoaderLogManager();
       try {
            return systemLoaderLogManager.getProperty(name);
            } catch (Exception e) {
               System.err.println(" loaderGetProperty :"+e);
               return null;
            }
    }

    public static String loaderGetStringProperty(String name, String defaultValue) {
        String val = loaderGetProperty(name);
        if (val == null) {
            return defaultValue;
        }
        return val.trim();
    }

    public static int loaderGetIntProperty(String name, int defaultValue) {
        String val = loaderGetProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            // Unparsable text yields the default rather than an exception.
            return Integer.parseInt(val.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Level loaderGetLevelProperty(String name, Level defaultValue) {
        String val = loaderGetProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            // Level.parse takes names such as "FINE" or numeric values; anything else yields the
            // default.
            return Level.parse(val.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Formatter loaderGetFormatterProperty(String name, Formatter defaultValue) {
        String val = loaderGetProperty(name);
        try {
            if (val == null) {
                return defaultValue;
            }
            // Uses this class's loader, whereas the instance getFormatterProperty uses the system
            // class loader.
            Class clazz=LogPropertiesLoader.class.getClassLoader().loadClass(val);
            return (Formatter) clazz.newInstance();
        } catch (Exception e) {
            return defaultValue;
        }
    }
// ============ end of static methods ==============================================

// ============ a set of additional methods ========================================
 private synchronized void setLevelOnExistingLogger(String loggerName,java.util.logging.Logger logger) {
       // Only the exact "<loggerName>.level" key is consulted; a missing or invalid value leaves
       // the logger's level unchanged.
       Level level=getLevelProperty(loggerName+".level",null);
       if (level!=null) {
           logger.setLevel(level);
       }
    }
    public String getProperty(String property) {

        // Reads from the LogManager, not from loggingProperties, so it returns whatever
        // configuration the LogManager currently holds.
        return systemLoaderLogManager.getProperty(property);
    }

    public String getStringProperty(String name, String defaultValue) {

        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        return val.trim();
    }

    public int getIntProperty(String name, int defaultValue) {

        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(val.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {

        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        // Matching ignores case but does not trim, so " true" gives the default.
        val = val.toLowerCase();
        if (val.equals("true") || val.equals("1")) {
            return true;
        } else if (val.equals("false") || val.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public Level getLevelProperty(String name, Level defaultValue) {

        String val = getProperty(name);
        if (val == null) {
            return defaultValue;
        }
        try {
            return Level.parse(val.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Filter getFilterProperty(String name, Filter defaultValue) {

        String val = getProperty(name);
        try {
            if (val == null) {
                return defaultValue;
            }
            // A class that fails to load or instantiate, or isn't a Filter, yields the default.
            Class clz = ClassLoader.getSystemClassLoader().loadClass(val);
            return (Filter) clz.newInstance();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Formatter getFormatterProperty(String name, Formatter defaultValue) {

        String val = getProperty(name);
        try {
            if (val == null) {
                return defaultValue;
            }
            Class clz = ClassLoader.getSystemClassLoader().loadClass(val);
            return (Formatter) clz.newInstance();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    //  ============ end of a set of additional methods ================================ 

}
