/*
 * Record reader that can be pulled with next or iterated, with a settable page size and a close
 * that resets it.
 */
package com.renrirex.xinsight.pds.client;

import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;

import java.io.Closeable;

public interface PdsRecordScanner extends Closeable, Iterable<PdsRecordValue> {

	void setScannerCaching(int cached) throws PdsException;
	
	PdsRecordValue next() throws PdsException;
    
    void close();
}
