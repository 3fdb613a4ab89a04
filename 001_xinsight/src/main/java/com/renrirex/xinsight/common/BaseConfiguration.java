/*
 * Base for key-value configuration classes; it adds nothing to java.util.Properties itself.
 */
package com.renrirex.xinsight.common;

import java.util.Properties;

/**
 * 功能描述: 键值配置的基类，各模块的配置类继承它并定义自己的键名
 */
public class BaseConfiguration extends Properties {

	private static final long serialVersionUID = 1L;
}
