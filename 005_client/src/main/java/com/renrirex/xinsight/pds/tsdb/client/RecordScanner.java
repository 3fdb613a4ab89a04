/*
 * Closable, iterable source of PdsRecord values, with a caching setting that may throw
 * PdsException; close throws no checked exception.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;

import java.io.Closeable;

public interface RecordScanner extends Closeable, Iterable<PdsRecord> {

    void setScannerCaching(int scannerCaching) throws PdsException;

    PdsRecord next();

    void close();
}
