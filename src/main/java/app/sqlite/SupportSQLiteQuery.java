package app.sqlite;

/**
 * A query wrapper holding the SQL text and the way its arguments are bound.
 */
public interface SupportSQLiteQuery {
    /**
     * Returns the SQL query to execute.
     *
     * @return SQL query to execute.
     */
    String getSql();

    /**
     * Binds the query's arguments to the given program.
     */
    void bindTo(SupportSQLiteProgram statement);
}
