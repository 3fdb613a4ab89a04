/*
 * Callback contract for subscriptions: one method receives a changed tag value, the other receives
 * errors.
 */
package com.renrirex.xinsight.pds.tsdb.client;

import com.renrirex.xinsight.pds.tsdb.client.exceptions.PdsException;

public abstract class PdsSubscriber {
    public abstract void onValueChanged(Tag tag, PdsRecord pdsRecord);
    public abstract void exceptionCaught(PdsException e);
}
