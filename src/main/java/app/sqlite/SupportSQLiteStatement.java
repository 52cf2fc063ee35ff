package app.sqlite;

/**
 * A compiled SQL statement.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface SupportSQLiteStatement extends SupportSQLiteProgram {

    /**
     * Execute this SQL statement and return the number of rows affected.
     *
     * @return the number of rows affected by this SQL statement execution.
     */
    int executeUpdateDelete();

    long v();
}
