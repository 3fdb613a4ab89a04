// The TSDB request service that the TSDB client calls.
namespace java com.renrirex.xinsight.pds.tsdb.thrift.generated

enum DataType {
	BOOL,
	INT8,
	INT16,
	INT32,
	INT64,
	FLOAT32,
	FLOAT64,
	STRING,
	BLOB
}

struct TPdsTag {
	1: i32 id,
	2: string name,
	3: DataType type,
	4: bool bUpload,
	5: i64 cid,
	6: i64 cModifyTime
}

struct TPdsInstance {
	1: i64 id,
	2: string name
}

// quality 255: no record
struct TPdsRecord {
	1: i16 quality,
	2: i64 timestamp,
	3: binary value,
	4: DataType type
}

exception TsdbError {
	1: i64 code,
	2: string message
}

service TsdbService {
	string login(1: string userName, 2: string password) throws (1: TsdbError e),
	TPdsTag getTagByName(1: string token, 2: string collectorName, 3: string tagName) throws (1: TsdbError e),
	list<TPdsTag> getTagListByNames(1: string token, 2: string collectorName, 3: list<string> tagNames) throws (1: TsdbError e),
	TPdsTag getTagByCidAndName(1: string token, 2: i64 cid, 3: string tagName) throws (1: TsdbError e),
	i64 getCollectorModifyTime(1: i64 cid) throws (1: TsdbError e),
	TPdsInstance getPdsInstanceByName(1: string token, 2: string instanceName) throws (1: TsdbError e),
	list<TPdsInstance> getPdsInstanceByNames(1: string token, 2: list<string> instanceNames) throws (1: TsdbError e),
	list<TPdsTag> getTagListByProperties(1: string token, 2: i64 instanceId, 3: list<string> propertyNames) throws (1: TsdbError e),
	TPdsRecord getSnapshot(1: string token, 2: i32 tagId) throws (1: TsdbError e),
	list<TPdsRecord> getSnapshots(1: string token, 2: list<i32> tagIds) throws (1: TsdbError e),
	list<TPdsRecord> getRecords(1: string token, 2: i32 tagId, 3: list<i64> timestamps) throws (1: TsdbError e),
	list<TPdsRecord> getInterpolateRecords(1: string token, 2: i32 tagId, 3: list<i64> timestamps) throws (1: TsdbError e),
	list<TPdsRecord> getMultiTagsRecords(1: string token, 2: list<i32> tagIds, 3: i64 timestamp) throws (1: TsdbError e),
	list<TPdsRecord> getMultiTagsInterpolateRecords(1: string token, 2: list<i32> tagIds, 3: i64 timestamp) throws (1: TsdbError e),
	// records with startTime <= timestamp <= endTime, at most maxCount
	list<TPdsRecord> getRecordsByTimeRegion(1: string token, 2: i32 tagId, 3: i64 startTime, 4: i64 endTime, 5: i32 maxCount) throws (1: TsdbError e),
	// values at startTime, startTime + interval, ... below endTime, at most maxCount
	list<TPdsRecord> getInterpolateRecordsByInterval(1: string token, 2: i32 tagId, 3: i64 startTime, 4: i64 endTime, 5: i32 interval, 6: i32 maxCount) throws (1: TsdbError e),
	void putRecords(1: string token, 2: i32 tagId, 3: list<TPdsRecord> records) throws (1: TsdbError e),
	void putMultiTagsRecords(1: string token, 2: list<i32> tagIds, 3: list<TPdsRecord> records) throws (1: TsdbError e)
}
