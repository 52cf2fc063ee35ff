/*
 * Runs one insert per call: executeWith takes a statement from acquireStatement, lets the subclass
 * bind obj's values into it, executes the insert, and returns the statement through
 * releaseStatement even when binding or inserting throws.
 */
package app.db.statement;

import androidx.room.h_2;

import app.sqlite.SupportSQLiteStatement;

public abstract class AbstractBindingWriter extends SaleItemRow {
    
    public AbstractBindingWriter(h_2 database) {
        super(database);
    }
    
    protected abstract void bindValues(SupportSQLiteStatement supportSQLiteStatement, Object obj);
    
    public final void executeWith(Object obj) {
        SupportSQLiteStatement statement = acquireStatement();
        try {
            bindValues(statement, obj);
            statement.executeInsert();
        } finally {
            releaseStatement(statement);
        }
    }
}
