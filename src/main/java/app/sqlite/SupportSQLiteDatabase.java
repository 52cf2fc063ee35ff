package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

/**
 * Interface to wrap all database access methods.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess", "deprecation"})
public interface SupportSQLiteDatabase extends Closeable {
  void a();

  void b();

  boolean c();

  /**
   * Gets the list of attached databases.
   *
   * @return The list or attached databases.
   */
  List getAttachedDbs();

  /**
   * Executes the given SQL statement.
   *
   * @param sql A raw SQL statement for execution.
   */
  void execSQL(String sql);

  /**
   * Compiles the given SQL statement.
   *
   * @param sql The sql statement to compile.
   * @return Statement that wraps the compiled sql statement.
   */
  SupportSQLiteStatement compileStatement(String sql);

  /**
   * Runs the provided SQL and returns a {@link Cursor} over the result set.
   *
   * @param query The SQL query
   * @return The {@link Cursor} for the given query.
   */
  Cursor query(SupportSQLiteQuery query);

  /**
   * Returns the path to the database file.
   *
   * @return The path to the database file.
   */
  String getPath();

  boolean o();

  /**
   * Runs the provided SQL and returns a {@link Cursor} over the result set.
   *
   * @param query              The SQL query to bind parameters to.
   * @param cancellationSignal A signal to cancel the operation in progress.
   * @return The {@link Cursor} for the given query.
   */
  Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

  void r();

  /**
   * Executes the given SQL statement with the given bind arguments.
   *
   * @param sql      The SQL statement to be executed.
   * @param bindArgs The arguments bound to the statement.
   */
  void execSQL(String sql, Object[] bindArgs);

  /**
   * Runs the given SQL and returns a Cursor on the result set. With no arguments.
   *
   * @param query The SQL query
   * @return A {@link Cursor} object over the result set.
   */
  Cursor query(
      String query);
}
