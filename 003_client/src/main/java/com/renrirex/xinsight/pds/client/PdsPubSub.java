/*
 * Callback base class given to PdsClient.subscribe: subclasses receive a key with its changed
 * value, or an exception.
 */
package com.renrirex.xinsight.pds.client;

import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;

public abstract class PdsPubSub {
	public abstract void onValueChanged(PdsRecordKey key, PdsRecordValue value);
	public abstract void exceptionCaught(PdsException e);
}
