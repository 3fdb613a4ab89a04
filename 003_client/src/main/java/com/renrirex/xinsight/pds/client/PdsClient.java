/*
 * Client for a record service that forwards snapshot, record, name-lookup and write calls to a
 * message handler and subscription calls to a pub/sub handler, both built on one network
 * connector. The constructor builds the connector first, then the two handlers and a single
 * scanner on the message handler. It then tries to connect and starts the pub/sub handler. A
 * failed connect is only logged, so a client that is not yet connected can still be returned. Any
 * other construction failure runs finalize and is rethrown as PdsException, and every time-range
 * scan reuses that one scanner.
 */
package com.renrirex.xinsight.pds.client;

import com.renrirex.xinsight.pds.client.exceptions.PdsAuthException;
import com.renrirex.xinsight.pds.client.exceptions.PdsDataException;
import com.renrirex.xinsight.pds.client.exceptions.PdsException;
import com.renrirex.xinsight.pds.client.handler.PdsClientHandler;
import com.renrirex.xinsight.pds.client.handler.PdsMessageHandler;
import com.renrirex.xinsight.pds.client.handler.PdsNettyConnector;
import com.renrirex.xinsight.pds.client.handler.PdsPubSubHandler;
import com.renrirex.xinsight.pds.client.model.PdsMessageBuilder;
import com.renrirex.xinsight.pds.client.model.PdsPropertyName;
import com.renrirex.xinsight.pds.client.model.PdsRecordKey;
import com.renrirex.xinsight.pds.client.model.PdsRecordValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;

public class PdsClient {
	private PdsRecordScannerImpl pdsRecordScannerImpl = null;
	private PdsMessageHandler pdsMessageHandler = null;
	private PdsPubSubHandler pdsPubSubHandler = null;
	private PdsNettyConnector connector = null;
	private static final Logger LOG = Logger.getLogger(PdsNettyConnector.class);
	static int connectTimes = 0;

	public PdsClient(String url, int timeout) throws PdsException {

		try {
			// Order matters: both handlers take the connector, and the scanner takes the message
			// handler, so each must exist before the next is built.
			connector = new PdsNettyConnector(url, timeout);
			pdsPubSubHandler = new PdsPubSubHandler(connector);

			pdsMessageHandler = new PdsMessageHandler(connector);

			pdsRecordScannerImpl = new PdsRecordScannerImpl(pdsMessageHandler);
			try {
				// This try catches only the connect attempt, so a refused or unreachable URL does
				// not fail construction; no retry is made here.
				connector.connect();
			} catch (Exception e) {
				LOG.warn("客户端连接异常 !"
						+ ExceptionUtils.getFullStackTrace(e));
			}
			// The pub/sub handler is started even when the connect above failed.
			pdsPubSubHandler.start();
		} catch (Exception e) {
			// Tears down whatever was built, and only the message text of the original exception
			// goes into the new PdsException.
			finalize();
			throw new PdsException(e.getMessage());
		}
	}

	/**
	 * Runs on construction failure and may also be run by the garbage collector. It stops pub/sub,
	 * then asks for an asynchronous disconnect before shutting the connector down. Any Throwable
	 * is printed and swallowed, so a failure in one step skips the steps after it.
	 */
	public void finalize() {
		try {
			pdsPubSubHandler.finalize();
			connector.disconnectAsync();
			connector.shutdown();
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setTimeOut(long timeout) {
		// Goes through a static method of PdsClientHandler, not through this client's connector or
		// handlers.
		PdsClientHandler.setTimeout(timeout);
	}

	public PdsRecordValue getSnapshot(String token, PdsRecordKey key)
			throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getSnapshot(token, key);
	}

	/**
	 * Same call as getSnapshots below; kept under the older name.
	 */
	@Deprecated
	public Map<PdsRecordKey, PdsRecordValue> getSnapshot(String token,
			PdsRecordKey[] keys) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getSnapshots(token, keys);
	}

	public Map<PdsRecordKey, PdsRecordValue> getSnapshots(String token,
			PdsRecordKey[] keys) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getSnapshots(token, keys);
	}

	public PdsRecordValue getRecord(String token, PdsRecordKey key,
			long timestamp) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getRecord(token, key, timestamp);
	}

	/**
	 * Same call as getRecords with a key array and one timestamp.
	 */
	@Deprecated
	public Map<PdsRecordKey, PdsRecordValue> getRecord(String token,
			PdsRecordKey[] keys, long timestamp) throws PdsDataException,
			PdsAuthException {
		return pdsMessageHandler.getRecords(token, keys, timestamp);
	}

	public Map<PdsRecordKey, PdsRecordValue> getRecords(String token,
			PdsRecordKey[] keys, long timestamp) throws PdsDataException,
			PdsAuthException {
		return pdsMessageHandler.getRecords(token, keys, timestamp);
	}

	/**
	 * Same call as getRecords with one key and a timestamp array.
	 */
	@Deprecated
	public List<PdsRecordValue> getRecord(String token, PdsRecordKey key,
			long[] timestamps) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getRecords(token, key, timestamps);
	}

	public List<PdsRecordValue> getRecords(String token, PdsRecordKey key,
			long[] timestamps) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getRecords(token, key, timestamps);
	}

	/**
	 * The raw variants reach separate handler methods from getRecords, with the same argument
	 * shapes.
	 */
	public List<PdsRecordValue> getRawRecords(String token, PdsRecordKey key,
			long[] timestamps) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getRawRecords(token, key, timestamps);
	}

	public Map<PdsRecordKey, PdsRecordValue> getRawRecords(String token,
			PdsRecordKey[] keys, long timestamp) throws PdsDataException,
			PdsAuthException {
		return pdsMessageHandler.getRawRecords(token, keys, timestamp);
	}

	@Deprecated
	public void setMaxIterCount(long count) throws PdsDataException {
		// Rejects zero and negatives, so setMaxIterCount(0) throws; a positive count is stored
		// through a static setter on PdsMessageBuilder.
		if (count > 0)
			PdsMessageBuilder.setMaxIterCount(count);
		else
			throw new PdsDataException("max count should greater than 0!");
	}

	/**
	 * Returns the single scanner held by this client, so a second call repoints any scanner handed
	 * out earlier. Equal start and end times and a zero interval pass the check. These five fields
	 * are replaced and any buffered page of the earlier scan is dropped; caching stays as it is.
	 */
	public PdsRecordScanner getRecords(String token, PdsRecordKey key,
			long startTime, long endTime, long interval)
			throws PdsDataException, PdsAuthException {

		// A negative interval is rejected, as is start 100 with end 50.
		if (startTime > endTime || interval < 0)
			throw new PdsDataException("check input arguments failed!");

		pdsRecordScannerImpl.setToken(token);
		pdsRecordScannerImpl.setKey(key);
		pdsRecordScannerImpl.setStartTime(startTime);
		pdsRecordScannerImpl.setEndTime(endTime);
		pdsRecordScannerImpl.setInterval(interval);
		// Because close only clears the page iterator, the next call to next() finds it null and
		// fetches its first page from the new start time.
		pdsRecordScannerImpl.close();

		return pdsRecordScannerImpl;
	}

	public int subscribe(String token, PdsPubSub pdsPubSub, PdsRecordKey key)
			throws PdsAuthException {
		// Return codes come straight from the pub/sub handler and are not checked here.
		return pdsPubSubHandler.Subscribe(token, pdsPubSub, key);
	}

	public int subscribe(String token, PdsPubSub pdsPubSub, PdsRecordKey[] keys)
			throws PdsAuthException {
		return pdsPubSubHandler.Subscribes(token, pdsPubSub, keys);
	}

	public int unSubscribe(PdsPubSub pdsPubSub, PdsRecordKey key)
			throws PdsAuthException {
		return pdsPubSubHandler.Unsubscribe(pdsPubSub, key);
	}

	public int unSubscribe(PdsPubSub pdsPubSub, PdsRecordKey[] keys)
			throws PdsAuthException {
		return pdsPubSubHandler.Unsubscribe(pdsPubSub, keys);
	}
	
	public PdsRecordKey getIdByName(String token, String instName, String propName) throws PdsDataException, PdsAuthException {
		// Resolves an instance name and property name to the key used by the read and write calls.
		return pdsMessageHandler.getIdByName(token, instName, propName);
	}
	
	public Map<PdsPropertyName, PdsRecordKey> getIdByNames(String token, PdsPropertyName[] names) throws PdsDataException, PdsAuthException {
		return pdsMessageHandler.getIdByNames(token, names);
	}
	
	public int writeRecord(String token, PdsRecordKey key, PdsRecordValue value) throws PdsDataException, PdsAuthException{
		return pdsMessageHandler.writeRecord(token, key, value);
	}

	public int writeRecords(String token, PdsRecordKey key, PdsRecordValue[] values) throws PdsDataException, PdsAuthException{
		// All values go to one key, so no length check is needed here.
		return pdsMessageHandler.writeRecords(token, key, values);
	}

	public int writeRecords(String token, PdsRecordKey[] keys, PdsRecordValue[] values) throws PdsDataException, PdsAuthException{
		// Keys and values pair up by index, so 3 keys with 2 values throws before the handler is
		// reached.
		if (keys.length != values.length)
			throw new PdsDataException("arguments keys and values number needs to be equals");
		
		return pdsMessageHandler.writeRecords(token, keys, values);
	}	
}
