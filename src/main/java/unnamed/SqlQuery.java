/*
 * Holds a SQL string and its bound arguments so they can be replayed onto another binder, and
 * pools instances so their argument arrays can be reused. acquire takes the pooled query with the
 * smallest capacity that fits the requested bind count, or builds a new one. release puts it back
 * keyed by capacity and trims the pool. Arguments are stored per 1-based index in typed arrays,
 * bindingTypes records which array holds each value, and bindTo walks indices 1 to bindCount in
 * order.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SqlQuery implements SqlStatement, StatementBinder {
    /**
     * Keyed by capacity, so it holds one query per capacity; releasing a second query with the
     * same capacity replaces the first.
     */
    public static final TreeMap<Integer, SqlQuery> queryPool = new TreeMap();
    public volatile String sql;
    public final byte[][] blobArgs;
    public final String[] stringArgs;
    public final double[] doubleArgs;
    public final long[] longArgs;
    public final int[] bindingTypes;
    public int bindCount;
    public final int capacity;

    @Override
    public void close() {
        // nothing
    }

    public static SqlQuery acquire(String query, int bindCount) {
        synchronized (queryPool) {
            // ceilingEntry returns the smallest capacity of at least bindCount: with pooled
            // capacities 2 and 8, a request for 3 reuses the 8.
            Map.Entry<Integer, SqlQuery> entry = queryPool.ceilingEntry(bindCount);
            if (entry != null) {
                queryPool.remove(entry.getKey());
                SqlQuery sqlQuery = (SqlQuery) entry.getValue();
                sqlQuery.init(query, bindCount);
                return sqlQuery;
            }
        }

        SqlQuery acquired = new SqlQuery(bindCount);
        acquired.init(query, bindCount);
        return acquired;
    }

    /**
     * Called from release while the queryPool lock is held.
     */
    public static void trimPool() {
        // Above 15 entries, the largest capacities are removed until 10 remain, so a pool of 16
        // loses its 6 largest.
        if (queryPool.size() > 15) {
            Iterator iterator = queryPool.descendingKeySet().iterator();

            for (int i = queryPool.size() - 10; i > 0; --i) {
                iterator.next();
                iterator.remove();
            }
        }

    }

    public SqlQuery(int capacity) {
        this.capacity = capacity;
        // Each array has capacity plus one slots because binding indices start at 1, leaving slot
        // 0 unused.
        this.bindingTypes = new int[capacity + 1];
        this.longArgs = new long[capacity + 1];
        this.doubleArgs = new double[capacity + 1];
        this.stringArgs = new String[capacity + 1];
        this.blobArgs = new byte[capacity + 1][];
    }

    @Override
    public void bindNull(int index) {
        // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob; bindTo reads them back.
        this.bindingTypes[index] = 1;
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindingTypes[index] = 2;
        this.longArgs[index] = value;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindingTypes[index] = 3;
        this.doubleArgs[index] = value;
    }

    @Override
    public void bindTo(StatementBinder binder) {
        for (int i = 1; i <= this.bindCount; ++i) {
            // A slot with code 0 has never been bound and is skipped.
            switch (this.bindingTypes[i]) {
                case 1:
                    binder.bindNull(i);
                    break;
                case 2:
                    binder.bindLong(i, this.longArgs[i]);
                    break;
                case 3:
                    binder.bindDouble(i, this.doubleArgs[i]);
                    break;
                case 4:
                    binder.bindString(i, this.stringArgs[i]);
                    break;
                case 5:
                    binder.bindBlob(i, this.blobArgs[i]);
            }
        }

    }

    @Override
    public void bindString(int index, String value) {
        this.bindingTypes[index] = 4;
        this.stringArgs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindingTypes[index] = 5;
        this.blobArgs[index] = value;
    }

    /**
     * Only the SQL and count are set; argument slots keep their earlier values until rebound.
     */
    public void init(String query, int bindCount) {
        this.sql = query;
        this.bindCount = bindCount;
    }

    public void release() {
        synchronized (queryPool) {
            // The query goes back under its capacity, not its last bindCount, so it returns to its
            // original size bucket.
            queryPool.put(this.capacity, this);
            trimPool();
        }
    }
}
