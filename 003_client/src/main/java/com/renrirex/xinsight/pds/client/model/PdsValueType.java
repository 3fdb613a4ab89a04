package com.renrirex.xinsight.pds.client.model;

import com.renrirex.xinsight.pds.common.model.ValueType;

/**
 * 实时数据点的类型定义.
 */
public class PdsValueType extends ValueType {
}
