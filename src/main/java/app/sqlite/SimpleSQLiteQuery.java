package app.sqlite;

/**
 * A basic implementation of {@link SupportSQLiteQuery}.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
  private final String query;
  private final Object[] bindArgs;

  public SimpleSQLiteQuery(String query) {
    this(query, null);
  }

  /**
   * Binds the value to the statement according to its type.
   *
   * @param statement The statement to which the value should be bound.
   * @param position  The 0-based position of the bind Argument. Note that the actual position
   *                  in the sql statement is {@code position + 1}.
   * @param arg       The value to bind
   *
   * @see #bindAll(SupportSQLiteProgram, Object[])
   */
  private static void bindArgument(SupportSQLiteProgram statement, int position, Object arg) {
    // Positions are 0-based here while SQLite parameters are 1-based, so argument 0 binds to index
    // 1.
    if (arg == null) {
      statement.bindNull(position + 1);
    } else if (arg instanceof byte[]) {
      statement.bindBlob(position + 1, (byte[]) arg);
    } else if (arg instanceof Float) {
      // Float widens to double, and Integer, Short, Byte and Boolean go through bindLong, so only
      // five bind calls are used.
      statement.bindDouble(position + 1, (Float) arg);
    } else if (arg instanceof Double) {
      statement.bindDouble(position + 1, (Double) arg);
    } else if (arg instanceof Long) {
      statement.bindLong(position + 1, (Long) arg);
    } else if (arg instanceof Integer) {
      statement.bindLong(position + 1, (Integer) arg);
    } else if (arg instanceof Short) {
      statement.bindLong(position + 1, (Short) arg);
    } else if (arg instanceof Byte) {
      statement.bindLong(position + 1, (Byte) arg);
    } else if (arg instanceof String) {
      statement.bindString(position + 1, (String) arg);
    } else if (arg instanceof Boolean) {
      // Booleans are bound as integers.
      statement.bindLong(position + 1, ((Boolean) arg) ? 1 : 0);
    } else {
      // Any other type, such as Character, throws instead of being converted.
      throw new IllegalArgumentException("Cannot bind " + arg + " at index " + (position + 1) + " "
          + "Supported types: null, byte[], float, double, long, int, short, byte,"
          + " string");
    }
  }

  /**
   * Binds the given list of arguments to the program.
   * <p>
   * Null is bound with {@link SupportSQLiteProgram#bindNull(int)}, byte[] with
   * {@link SupportSQLiteProgram#bindBlob(int, byte[])}, Float and Double with
   * {@link SupportSQLiteProgram#bindDouble(int, double)}, Long, Integer, Short, Byte and
   * Boolean with {@link SupportSQLiteProgram#bindLong(int, long)} and {@link String} with
   * {@link SupportSQLiteProgram#bindString(int, String)}.
   *
   * @param program  The program to bind the args to
   * @param bindArgs The list of bind arguments
   */
  @SuppressWarnings("WeakerAccess")
  public static void bindAll(SupportSQLiteProgram program, Object[] bindArgs) {
    // A null array binds nothing, as for a query with no placeholders.
    if (bindArgs == null) {
      return;
    }
    final int limit = bindArgs.length;
    // Array order is placeholder order.
    for (int i = 0; i < limit; i++) {
      final Object arg = bindArgs[i];
      bindArgument(program, i, arg);
    }
  }

  @Override
  public void bindTo(SupportSQLiteProgram statement) {
    bindAll(statement, bindArgs);
  }

  @Override
  public String getSql() {
    return query;
  }

  public SimpleSQLiteQuery(String query, Object[] bindArgs) {
    this.query = query;
    // The array is kept as given, so changes to it before bindTo alter the bound values.
    this.bindArgs = bindArgs;
  }
}
