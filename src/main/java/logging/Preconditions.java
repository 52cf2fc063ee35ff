package logging;

/**
 * Simple precondition library,
 * Use:
 * import static logging.Preconditions.require;
 * require(variable != null);
 *
 */
public abstract class Preconditions 
{
/**
 * Check that the required condition is verified.
 * @param condition  - the condition to be checked
 * @throws PreconditionException if condition is not verified
 */
    public static void require(boolean condition)
    {
        // This form builds the exception with the constructor that prints its stack trace at
        // creation.
        if (!condition) throw new PreconditionException();
    }

/**
 * Check that the required condition is verified.
 * @param condition  - the condition to be checked
 * @param msg        - the error message
 * @throws PreconditionException if condition is not verified
 */
    public static void require(boolean condition,String msg)
    {
        // This form carries msg and prints nothing at creation.
        if (!condition) throw new PreconditionException(msg);
    }

}
