/*
 * Prints log messages and exceptions to standard error, each prefixed with "Warning:  ", and
 * prints the stack trace for exceptions. One instance serves every class, and turning debug off
 * silences all output.
 */
package logging2;

import logging.Logger;

public class ConsoleLogger extends Logger {

  private boolean quiet=false;

  /**
   * One shared instance is returned, so the quiet setting applies to every class.
   */
  @Override
  protected Logger forClass(Class theClass) {
    return this;
  }

  @Override
  public void setDebugEnabled(boolean enabled) {
    this.quiet=!enabled;
  }

  @Override
  public void logMessage(Object theMessage)
  {
    if (!quiet)
    {
      System.err.print("Warning:  ");
      System.err.println(theMessage);
    }
  }

  @Override
  public void logException(Object theMessage, Throwable t)
  {
  	  if (!quiet)
      {
        System.err.print("Warning:  ");
        System.err.println(theMessage);
        t.printStackTrace();
      }
  }

}
