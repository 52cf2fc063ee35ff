package logging;

/**
 * Exception class used by Preconditions.
 *
 */
public class PreconditionException extends RuntimeException
{
/**
 * Create the exception and print its stack trace.
 */
    public PreconditionException()
    {
        // The trace is printed at construction, even if a caller later catches the exception.
        this.printStackTrace();
    }

/**
 * Create the exception with an error message.
 */
    public PreconditionException(String msg)
    {
        super(msg);
    }
}
