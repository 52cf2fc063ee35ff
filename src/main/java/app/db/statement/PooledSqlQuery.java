/*
 * Holds a SQL string plus its bound arguments so they can be replayed later onto a real statement,
 * and recycles instances through a static pool keyed by capacity. obtain reuses the smallest
 * pooled instance whose capacity is at least the requested argument count, the bind methods record
 * each value with its type code, bindTo replays them in index order, and release puts the instance
 * back under its capacity.
 */
package app.db.statement;

import app.sqlite.SupportSQLiteProgram;
import app.sqlite.SupportSQLiteQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    /**
     * Maps capacity to one instance, so releasing a second instance of equal capacity replaces the
     * first; every access synchronizes on this map.
     */
    static final TreeMap pool = new TreeMap();
    final double[] doubles;
    private volatile String sql;
    // Bound type per argument index: 1 null, 2 long, 3 double, 4 string, 5 blob.
    private final int[] types;
    /**
     * Number of arguments bindTo replays; set by each obtain and may be below capacity.
     */
    int argCount;
    final byte[][] blobs;
    final int capacity;
    final long[] longs;
    final String[] strings;
    
    private PooledSqlQuery(int i) {
        this.capacity = i;
        // Arrays get one extra slot because argument indexes start at 1; slot 0 stays unused.
        int i2 = i + 1;
        this.types = new int[i2];
        this.longs = new long[i2];
        this.doubles = new double[i2];
        this.strings = new String[i2];
        this.blobs = new byte[i2][];
    }
    
    public static PooledSqlQuery obtain(String str, int i) {
        synchronized (pool) {
            // Example: with instances of capacity 2 and 8 pooled, a request for 5 takes the
            // capacity-8 one and removes it from the pool.
            Map.Entry ceilingEntry = pool.ceilingEntry(i);
            if (ceilingEntry != null) {
                pool.remove(ceilingEntry.getKey());
                PooledSqlQuery pooledSqlQuery = (PooledSqlQuery) ceilingEntry.getValue();
                pooledSqlQuery.init(str, i);
                return pooledSqlQuery;
            }
        }
        // Built outside the lock, since a new instance is not yet shared.
        PooledSqlQuery pooledSqlQuery2 = new PooledSqlQuery(i);
        pooledSqlQuery2.init(str, i);
        return pooledSqlQuery2;
    }
    
    // Once the pool holds more than 15 entries, drops the largest ones until 10 remain.
    private static void trimPool() {
        if (pool.size() > 15) {
            // Example: 16 entries give 6 removals, leaving the 10 smallest capacities.
            int size = pool.size() - 10;
            Iterator it = pool.descendingKeySet().iterator();
            int i = size;
            while (true) {
                int i2 = i - 1;
                if (i > 0) {
                    it.next();
                    it.remove();
                    i = i2;
                } else {
                    return;
                }
            }
        }
    }
    
    @Override
    public void close() {
    }
    
    @Override
    public void bindNull(int i) {
        this.types[i] = 1;
    }
    
    @Override
    public void bindLong(int i, long j) {
        this.types[i] = 2;
        this.longs[i] = j;
    }
    
    @Override
    public void bindDouble(int i, double d) {
        this.types[i] = 3;
        this.doubles[i] = d;
    }
    
    @Override
    public void bindString(int i, String str) {
        this.types[i] = 4;
        this.strings[i] = str;
    }
    
    @Override
    public void bindBlob(int i, byte[] bArr) {
        this.types[i] = 5;
        this.blobs[i] = bArr;
    }
    
    void init(String str, int i) {
        this.sql = str;
        this.argCount = i;
    }
    
    public void release() {
        synchronized (pool) {
            // Keyed by capacity rather than argCount, so a later obtain can reuse it for any count
            // up to that capacity.
            pool.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }
    
    @Override
    public String getSql() {
        return this.sql;
    }
    
    @Override
    public void bindTo(SupportSQLiteProgram supportSQLiteProgram) {
        for (int i = 1; i <= this.argCount; i++) {
            // A type code outside 1 to 5 makes bindTo skip that index.
            int i2 = this.types[i];
            if (i2 == 1) {
                supportSQLiteProgram.bindNull(i);
            } else if (i2 == 2) {
                supportSQLiteProgram.bindLong(i, this.longs[i]);
            } else if (i2 == 3) {
                supportSQLiteProgram.bindDouble(i, this.doubles[i]);
            } else if (i2 == 4) {
                supportSQLiteProgram.bindString(i, this.strings[i]);
            } else if (i2 == 5) {
                supportSQLiteProgram.bindBlob(i, this.blobs[i]);
            }
        }
    }
}
