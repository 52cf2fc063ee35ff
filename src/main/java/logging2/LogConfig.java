/*
 * Names ConsoleLogger by its fully qualified class name as the logger class.
 */
package logging2;

public abstract class LogConfig {

  public static final String loggerClassName = ConsoleLogger.class.getName();
}
