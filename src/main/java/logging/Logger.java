package logging;

import java.security.AccessControlException;

import logging2.ConsoleLogger;
import logging2.LogConfig;

/**
 * Utility class to show error log messages.
 *
 */
public abstract class Logger 
{
    private static volatile Logger instance;


/**
 * Get a logger for a class
 * @param caller - the class requesting the logger
 * @return a logger for the calling class
 */
    public static final Logger getLogger(Class caller) 
    {
        // initialize rechecks under the class lock, so concurrent first calls still build one
        // shared instance.
        if (instance==null) initialize();
        return instance.forClass(caller);
    }

    private static synchronized void initialize()
    {
        if (instance!=null) return;
        String loggerClass = LogConfig.loggerClassName;    // default logger
        try
        {
            // The logger system property overrides the default. It must name a Logger subclass
            // with an accessible no-argument constructor.
            String className = System.getProperty("logger");   // use Java property logger if set
            if (className!=null) loggerClass = className;
            instance = (Logger) Class.forName(loggerClass).newInstance();
        }
        catch (IllegalAccessException | InstantiationException | AccessControlException | ClassNotFoundException e) 
        {
            // On any listed failure the console logger takes over and records which class name
            // could not be used.
            instance = new ConsoleLogger();
            instance.logMessage("Could not instantiate logger "+loggerClass+" using default");
        }
    }

    protected Logger()
    {
    }

/**
 * Create a logger for a calling class.
 * @param caller - the calling class
 * @return a logger for that class
 */
    protected abstract Logger forClass(Class caller);

 /**
 * Enable or disable debug mode.
 * @param enabled - true if debugging is to be turned on.
 */
   public abstract void setDebugEnabled(boolean enabled);

/**
 * Log a message.
 * @param msg - message to log.
 */
    public abstract void logMessage(Object msg);

/**
 * Log an error message in the log.
 * @param msg - message to log.
 * @param ex - exception that generated this error.
 */
    public abstract void logException(Object msg,Throwable ex);
}
