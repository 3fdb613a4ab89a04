/*
 * Builds a YARN tag for a secondary-index build MapReduce job from the table and index names and
 * ids; for example table "t", tid 7, index "i", iid 3 gives "sec_index_build_t_7_:i_3".
 */
package com.renrirex.xinsight.yarn;

/**
 * 
 * This class is used for generating YARN app TAG names
 * 
 */
public class YarnTagGenerator {
	private static final String OTS_SEC_INDEX_BUILD_MAPREDUCE_YARN_TAG_PREFIX = "sec_index_build_";

	public static String GenSecIndexBuildMapreduceTag(long tid, String tablename, long iid, String indexname) {
		StringBuilder sbTag = new StringBuilder();
		sbTag.append(OTS_SEC_INDEX_BUILD_MAPREDUCE_YARN_TAG_PREFIX);
		sbTag.append(tablename);
		sbTag.append('_');
		sbTag.append(tid);
		sbTag.append('_');
		sbTag.append(':');
		sbTag.append(indexname);
		sbTag.append('_');
		sbTag.append(iid);
	
		return sbTag.toString();
	}
}
