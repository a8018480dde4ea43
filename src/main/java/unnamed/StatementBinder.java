/*
 * Binds typed values to numbered parameters of a statement, and is released through Closeable once
 * binding is done.
 */
package unnamed;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindBlob(
            int i,
            byte[] value);

    void bindDouble(
            int i,
            double value);

    void bindLong(
            int i,
            long value);

    void bindNull(
            int i);

    void bindString(
            int i,
            String value);
}
