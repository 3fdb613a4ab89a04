/*
 * Encodes and decodes the row keys, cell names and typed cell values under which data points are
 * stored in an OTS table, with a main that writes sample rows and reads them back. A row key is
 * the 8-byte big-endian instance id followed by the 8 bytes of Long.MAX_VALUE minus the timestamp;
 * a cell name is the property id; a cell value is a quality short, a type byte, then a payload
 * chosen by type. The make methods write these through VLCByteBuf and the parse methods read them
 * back in the same order, turning every value into text.
 */
package com.renrirex.xinsight.pds.common.tools;

import com.renrirex.xinsight.ots.OtsConfiguration;
import com.renrirex.xinsight.ots.client.OtsAdmin;
import com.renrirex.xinsight.ots.client.OtsTable;
import com.renrirex.xinsight.ots.client.table.RecordQueryOption;
import com.renrirex.xinsight.ots.client.table.RowCell;
import com.renrirex.xinsight.ots.client.table.RowRecord;
import com.renrirex.xinsight.pds.common.PDSConstants;
import com.renrirex.xinsight.pds.common.model.PDSCellValue;
import com.renrirex.xinsight.pds.common.model.PDSRowKey;
import com.renrirex.xinsight.pds.common.model.PDSRowRecord;
import com.renrirex.xinsight.pds.common.model.VLCByteBuf;
import com.renrirex.xinsight.pds.common.model.ValueType;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hbase.io.compress.Compression;
import org.apache.hadoop.hbase.util.Bytes;

public class PDSRowUtil {

	/**
	 * 将instance_id和time保存为数据记录的rowkey,格式见函数的返回值。
	 * 
	 * @param inst_id
	 * @param timestamp
	 * @return bytes {instance_id}{timestamp_b-t}
	 */
	public static byte[] makeRecordKey(long inst_id, long timestamp) {
		VLCByteBuf vBuf = new VLCByteBuf();

		// Bytes.toBytes(long) yields 8 big-endian bytes, which puts all keys of one instance under
		// a common 8-byte prefix.
		byte[] byteInstanceId = Bytes.toBytes(inst_id);
		if (byteInstanceId.length != PDSROWKEY_LONG_BYTES_LENGTH) {
			throw new InvalidParameterException("invalid instance id for making pds rowkey!");
		}
		vBuf.writeBytes(byteInstanceId);

		// Subtracting from Long.MAX_VALUE reverses time order: timestamp 1 stores
		// 0x7FFFFFFFFFFFFFFE and timestamp 10 stores 0x7FFFFFFFFFFFFFF5, so the newer point sorts
		// first. A negative timestamp wraps, e.g. -1 stores Long.MIN_VALUE, and parseRecordKey
		// still recovers -1 because its subtraction wraps back.
		byte[] byteTimestamp = Bytes.toBytes(Long.MAX_VALUE-timestamp);
		if (byteTimestamp.length != PDSROWKEY_LONG_BYTES_LENGTH) {
			throw new InvalidParameterException("invalid timestamp for making pds rowkey!");
		}
		vBuf.writeBytes(byteTimestamp);

		return vBuf.duplicate();
	}
	
	/**
	 * 将prop_id保存为数据记录的cell名,格式见函数的返回值。
	 * 
	 * @param prop_id
	 * @return bytes {prop_id} 
	 */
	public static byte[] makeRowCellName(long prop_id){
		// Writes the property id with writeLong, the encoding makeRowCell also uses for its cell
		// name and parseRowCellName reads back; any exception is printed and null returned.
		try {
			VLCByteBuf vBuf = new VLCByteBuf();
			vBuf.writeLong(prop_id);
			return vBuf.duplicate();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}

	
	/**
	 * 将instance_id和time保存为数据记录的RowRecord,格式见函数的返回值。
	 * 
	 * @param inst_id
	 * @param timestamp
	 * @return RowRecord: rowkey {instance_id}{timestamp_b-t}, cell {prop_id} 
	 */
	public RowRecord makeRowRecord(long inst_id, long timestamp,long prop_id, short quality,int type,String value) {
		// Builds a record with one key and one cell. It reads no instance state; any exception
		// from key or value building is printed and rethrown unchanged, e.g.
		// IllegalArgumentException for a value that does not parse.
		RowRecord row = new RowRecord();
		try {
			//make rowkey
			byte[] rowkey = makeRecordKey(inst_id, timestamp);
			row.setRowkey(rowkey);
			//make rowcell
			RowCell rowcell = makeRowCell(prop_id, quality, type,value);
			row.addCell(rowcell);
		} catch (Exception e) {
			e.printStackTrace();
			// The try body throws no checked exception, so rethrowing e needs no throws clause and
			// callers receive the original runtime exception.
			throw e;
		}	
		return row;
		
	}
	/**
	 * 将 prop_id,value保存为数据记录的cell,格式见函数的返回值。
	 * 
	 * @param prop_id
	 * @param quality,type,value
	 * @return RowCell
	 */
	
	public static RowCell makeRowCell(long prop_id, short quality, int type,String value){
		// The cell name is the property id written with writeLong, matching makeRowCellName; an
		// IllegalArgumentException from makeRowCellValue passes through after printing.
		try {
			VLCByteBuf vBuf = new VLCByteBuf();
			vBuf.writeLong(prop_id);
			byte[] cellvalue = makeRowCellValue(quality,type,value);
			return new RowCell(vBuf.duplicate(),cellvalue);
		}  catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Writes quality, then the type as one byte, then a payload parsed from the value text by
	 * type: numbers are parsed into their width, blob text is hex-decoded and strings go through
	 * writeString. Any failure leaves as IllegalArgumentException wrapping the cause.
	 */
	public static byte[] makeRowCellValue(short quality, int type,String value){
		try {
			// Default buffer is 256; strings and hex text whose byte length plus 18 passes that get
			// their byte length plus 18, e.g. a 300-byte string gets 318. For type 9 the hex text is measured, twice
			// the decoded size.
			int capacity = 256;
			if(type==ValueType.VALUE_TYPE_STRING||type==ValueType.VALUE_TYPE_BLOB)
			{
				int length = value.getBytes("UTF-8").length;
				if(length+18>capacity)
				{
					capacity = length+18;
				}
			}
			VLCByteBuf vBuf = new VLCByteBuf(capacity);
			vBuf.writeShort(quality);
			vBuf.writeByte((byte)type);
			if(type == ValueType.VALUE_TYPE_BOOL)
			{
				// Boolean.parseBoolean never fails: only "true" in any letter case gives true, and
				// every other text, including "yes" or "1", gives false.
				vBuf.writeBoolean(Boolean.parseBoolean(value));
			}
			else if(type == ValueType.VALUE_TYPE_INT8)
			{
				// Narrowing keeps the low 8 bits with no range check, e.g. "300" is stored as 44;
				// the INT16 branch likewise turns "70000" into 4464.
				vBuf.writeByte((byte)Integer.parseInt(value));
			}
			else if(type == ValueType.VALUE_TYPE_INT16)
			{
				vBuf.writeShort((short)Integer.parseInt(value));
			}
			else if(type == ValueType.VALUE_TYPE_INT32)
			{
				vBuf.writeInt(Integer.parseInt(value));
			}
			else if(type == ValueType.VALUE_TYPE_INT64)
			{
				vBuf.writeLong(Long.parseLong(value));
			}
			else if(type == ValueType.VALUE_TYPE_FLOAT32)
			{
				vBuf.writeFloat(Float.parseFloat(value));
			}
			else if(type == ValueType.VALUE_TYPE_FLOAT64)
			{
				vBuf.writeDouble(Double.parseDouble(value));
			}
			else if(type == ValueType.VALUE_TYPE_STRING)
			{
				vBuf.writeString(value);
			}
			else if(type == ValueType.VALUE_TYPE_BLOB)
			{
				// Hex.decodeHex rejects odd-length or non-hex text with DecoderException, which
				// the catch turns into IllegalArgumentException.
				vBuf.writeBytes(Hex.decodeHex(value.toCharArray()));
			}
			else if(type == ValueType.VALUE_TYPE_TIME)
			{
				vBuf.writeLong(Long.parseLong(value));
			}
			else
			{
				// This is caught below like a parse failure, so an unknown type or unparsable
				// value throws IllegalArgumentException instead of giving a cell without a value.
				throw new InvalidParameterException("unknown value type!");
			}
            
			return vBuf.duplicate();
		}  catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Reverses makeRecordKey. The first 8 bytes are read as the instance id and usedBytes() must
	 * then report exactly 8 more, so a 16-byte key from makeRecordKey passes while a shorter or
	 * longer key throws InvalidParameterException.
	 */
	public static PDSRowKey parseRecordKey(byte[] rowkey){
		VLCByteBuf vBuf = new VLCByteBuf();
		vBuf.writeBytes(rowkey);

		long inst_id =0;
        if (rowkey.length < PDSROWKEY_LONG_BYTES_LENGTH ) 
        {
        	throw new InvalidParameterException("invalid rowkey lengthfor parsing pds rowkey!");
        }
        byte[] byteInstanceId = vBuf.readBytes(PDSROWKEY_LONG_BYTES_LENGTH);
		inst_id = Bytes.toLong(byteInstanceId); 	
					
        if (vBuf.usedBytes() != PDSROWKEY_LONG_BYTES_LENGTH) 
        {
        	throw new InvalidParameterException("invalid length bytes for parsing pds rowkey!");
        }
        long timestamp =Bytes.toLong( vBuf.readBytes(vBuf.usedBytes()));
        // Undoes the subtraction, e.g. stored 0x7FFFFFFFFFFFFFF5 gives back timestamp 10.
        return new PDSRowKey(inst_id,Long.MAX_VALUE-timestamp);

}
    /**
     * Reads back the property id written by makeRowCellName or by makeRowCell.
     */
    public static long parseRowCellName(byte[] cellName)
    {
        VLCByteBuf vBuf_k = new VLCByteBuf();
        vBuf_k.writeBytes(cellName);       
        return vBuf_k.readLong();
    }
   
    /**
     * Reads quality, type byte and payload in the order makeRowCellValue wrote them and keeps the
     * payload as text. A round trip can change that text: blob hex comes back lowercase, e.g.
     * "ABCD" returns "abcd", and an INT8 written from "300" returns "44". Strings and blobs take
     * every byte left after the header.
     */
    public static PDSCellValue parseRowCellValue(byte[] cellvalue) {
           
    	PDSCellValue pdsvalue = new PDSCellValue();
        VLCByteBuf vBuf = new VLCByteBuf(cellvalue.length);
        vBuf.writeBytes(cellvalue);
        
      
        short quality =vBuf.readShort();
        int type = vBuf.readByte();
        pdsvalue.setQuality(quality);
        pdsvalue.setType(type);
        
        Object value=null;
        
        if(type == ValueType.VALUE_TYPE_BOOL)
		{
			value =vBuf.readBoolean();

		}
		else if(type == ValueType.VALUE_TYPE_INT8)
		{
			value =vBuf.readByte();
		}
		else if(type == ValueType.VALUE_TYPE_INT16)
		{
			value =vBuf.readShort();
		}
		else if(type == ValueType.VALUE_TYPE_INT32)
		{
			value =vBuf.readInt();
		}
		else if(type == ValueType.VALUE_TYPE_INT64)
		{
			value =vBuf.readLong();
		}
		else if(type == ValueType.VALUE_TYPE_FLOAT32)
		{
			value =vBuf.readFloat();
		}
		else if(type == ValueType.VALUE_TYPE_FLOAT64)
		{
			value =vBuf.readDouble();
		}
		else if(type == ValueType.VALUE_TYPE_STRING)
		{
			value =vBuf.readString(vBuf.usedBytes());
		}
		else if(type == ValueType.VALUE_TYPE_BLOB)
		{
			value =String.valueOf(Hex.encodeHex(vBuf.readBytes(vBuf.usedBytes())));
		}
		else if(type == ValueType.VALUE_TYPE_TIME)
		{
			value =vBuf.readLong();
		}
		else
		{
			// Unlike the write side, an unknown type here escapes directly as
			// InvalidParameterException, not wrapped.
			throw new InvalidParameterException("unknown value type!");
		}
        
        pdsvalue.setValue(value.toString());
        return pdsvalue;
    }
/**
 * Same value decoding as parseRowCellValue, plus the property id read from the cell name. The two
 * value decoders are separate copies, so a change to the value layout has to be made in both and
 * in makeRowCellValue.
 */
public static PDSCellValue parseRowCell(RowCell rowCell) {
           
    	PDSCellValue pdsvalue = new PDSCellValue();
        VLCByteBuf vBuf_k = new VLCByteBuf();
        vBuf_k.writeBytes(rowCell.getName());
        pdsvalue.setPropertyId(vBuf_k.readLong());
        byte[] cellvalue = rowCell.getValue();
        VLCByteBuf vBuf_v = new VLCByteBuf(cellvalue.length);
        vBuf_v.writeBytes(cellvalue);
        
      
        short quality =vBuf_v.readShort();
        int type = vBuf_v.readByte();
        pdsvalue.setQuality(quality);
        pdsvalue.setType(type);
        
        Object value=null;
        
        if(type == ValueType.VALUE_TYPE_BOOL)
		{
			value =vBuf_v.readBoolean();

		}
		else if(type == ValueType.VALUE_TYPE_INT8)
		{
			value =vBuf_v.readByte();
		}
		else if(type == ValueType.VALUE_TYPE_INT16)
		{
			value =vBuf_v.readShort();
		}
		else if(type == ValueType.VALUE_TYPE_INT32)
		{
			value =vBuf_v.readInt();
		}
		else if(type == ValueType.VALUE_TYPE_INT64)
		{
			value =vBuf_v.readLong();
		}
		else if(type == ValueType.VALUE_TYPE_FLOAT32)
		{
			value =vBuf_v.readFloat();
		}
		else if(type == ValueType.VALUE_TYPE_FLOAT64)
		{
			value =vBuf_v.readDouble();
		}
		else if(type == ValueType.VALUE_TYPE_STRING)
		{
			value =vBuf_v.readString(vBuf_v.usedBytes());
		}
		else if(type == ValueType.VALUE_TYPE_BLOB)
		{
			value =String.valueOf(Hex.encodeHex(vBuf_v.readBytes(vBuf_v.usedBytes())));
		}
		else if(type == ValueType.VALUE_TYPE_TIME)
		{
			value =vBuf_v.readLong();
		}
		else
		{
			throw new InvalidParameterException("unknown value type!");
		}
        
        pdsvalue.setValue(value.toString());
        return pdsvalue;
    }

    /**
     * Converts records in order into PDSRowRecord objects, one per record with one value per cell.
     * A bad key or an unknown value type in any record prints and rethrows the original exception,
     * so no partial list is returned.
     */
    public List<PDSRowRecord> parseRowRecords(List<RowRecord> records)
    {
    	List<PDSRowRecord> results = new ArrayList<PDSRowRecord>();
    	try 
    	{    		
	   		 for(RowRecord rowRecord:records)
	   		 {
	   			PDSRowRecord r=new PDSRowRecord();
	   			PDSRowKey key = parseRecordKey(rowRecord.getRowkey());
	   			r.setKey(key);
	   			List<RowCell> rowCells =rowRecord.getCellList();
	   			for(RowCell rowCell:rowCells)
	   			{
	   				PDSCellValue value =parseRowCell(rowCell);
	   				r.addValue(value);
	   			}
	   			results.add(r);
	   		}	        
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw e;
		}	   
        return results;
    }

	/**
	 * Manual round-trip run: configures an OTS client, empties the table if it exists or creates
	 * it with LZO compression, writes sample cells, then reads every record back and prints the
	 * parsed form.
	 */
	public static void main(String[] args) {
        
        long tenantid = 2;
        long userid = 2;
        String tablename="pdstest_LZO_ccc";
        
        OtsAdmin admin=null;
        Log LOG=LogFactory.getLog(PDSRowUtil.class.getName());
        PDSRowUtil db = new PDSRowUtil();
        OtsConfiguration conf = OtsConfiguration.create();
        conf.setProperty("ots.zookeeper.quorum","203.0.113.58:2181,203.0.113.59:2181,203.0.113.60:2181");
        conf.setProperty("ots.zookeeper.timeout", "3000"); 
        conf.setProperty("ots.client.hbase.retries.number", "3");
        conf.setProperty("ots.postgres.quorum","203.0.113.56");
        conf.setProperty("ots.postgres.port", "5432");
        conf.setProperty("ots.postgres.dbname", "ots");
        conf.setProperty("ots.postgres.username", "postgres");
        conf.setProperty("ots.postgres.password", "<password>");
        try {
        	
	        long inst_id=1;
	        long propIntId=2;
	        long propFloatId=3;
	        long propDoubleId=4;
	        long propDoubleId2=7;
	        long propDoubleId3=8;
	        long propStringId=5;
	        
	        
	        short q=PDSConstants.PDS_DATA_QUALITY_GOOD;
	        int typeString=ValueType.VALUE_TYPE_STRING;
	        String valueString="abc";	        
	        int typeInt32=ValueType.VALUE_TYPE_INT32;
	        int valueInt32 =10;
	        int typeFloat32=ValueType.VALUE_TYPE_FLOAT32;
	        float valuefloat32 =10.11f;
	        int typeDouble=ValueType.VALUE_TYPE_FLOAT64;
	        double valueDouble =10.11;
	        double valueDouble2 =20.11;
	        double valueDouble3 =30.11;
	        
	        admin = new OtsAdmin(conf);
	        OtsTable table =admin.getTable(userid, tenantid,tablename);
	        if(table!=null)
	        {
	        	table.truncate();
	        }else{	        	      	
	        	 table=admin.createTable(userid, tenantid,
	        			tablename,
	        			0,
	        			0,
	        			-1,
	        			"opentsdb test",
	        			Compression.Algorithm.LZO.getName(),false);
            }
	        
	 
	        long begin = System.currentTimeMillis();
	        LOG.info("start.... "+begin );
	        
	         //生成数据
	        List<RowRecord> rows = new ArrayList<RowRecord>();
	        // The loop counter is the timestamp, so 10 timestamps times 6 properties give 60
	        // records of one cell each; the records for one timestamp all share the same row key.
	        for(int i=1;i<=10;i++){
	        	RowRecord rowInt=db.makeRowRecord(inst_id,i,propIntId,q, typeInt32,String.valueOf(valueInt32));
	        	rows.add(rowInt);
	        	
	        	RowRecord rowfloat=db.makeRowRecord(inst_id,i,propFloatId,q,typeFloat32,String.valueOf(valuefloat32));
	        	rows.add(rowfloat);
	        	
	        	RowRecord rowDouble=db.makeRowRecord(inst_id,i,propDoubleId,q,typeDouble,String.valueOf(valueDouble));
	        	rows.add(rowDouble);
	        	
	        	RowRecord rowDouble2=db.makeRowRecord(inst_id,i,propDoubleId2,q,typeDouble,String.valueOf(valueDouble2));
	        	rows.add(rowDouble2);
	        	
	        	RowRecord rowDouble3=db.makeRowRecord(inst_id,i,propDoubleId3,q,typeDouble,String.valueOf(valueDouble3));
	        	rows.add(rowDouble3);
	        	
	        	RowRecord rowString=db.makeRowRecord(inst_id,i,propStringId,q,typeString,valueString);
	        	rows.add(rowString);
	        	
	        	
	        	// No i from 1 to 10 is a multiple of 1000, so nothing is inserted here and all 60
	        	// records go in the single insert after the loop.
	        	if(i%1000==0)
	        	{	        	
		        	 table.insertRecords(rows);		      
			         rows.clear();
	        	}
	        }
	        if(rows.size()>0)
	        {	        	
	        	table.insertRecords(rows);		        	
	        	rows.clear();	        		        	
	        }
	        LOG.info("***** spend " + (System.currentTimeMillis() - begin) + " ms");
	       
	        //查询数据
	        System.out.println("start query");
	        RecordQueryOption query = new RecordQueryOption();
	        // A limit of Long.MAX_VALUE asks for every record in the table.
	        query.setLimit(Long.MAX_VALUE);
	        List<RowRecord> records = table.getRecords(query).getListRecords();
	        List<PDSRowRecord> results = db.parseRowRecords(records);
	        for(PDSRowRecord rec:results)
	        {
	        	System.out.println(rec);
	        	System.out.println("---------");
	        }
	        System.out.println("end query");
	        
        } catch (Exception e) {
            // Any failure is printed with its message only, and main then ends normally.
            System.out.println("main error:" + e.getMessage());
        }
    }
	//PDSRowKey=16bytes,instanceId(LONG:8)+timestamp(LONG:8)
	public final static  int PDSROWKEY_LONG_BYTES_LENGTH = 8;
}
