/*
 * Checks user-supplied names against length and character rules: each public check passes a regex
 * to isValidName, which rejects null, blank or over-64-character values and then requires the
 * regex to match the whole trimmed text.
 */
package com.renrirex.xinsight.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户名，密码以及其他输入参数合法性的检测
 */
public class ParamChecker {
	private static final int DEF_COMMON_NAME_LEN = 64;
	/*
	 * 表名输入规范：首字母必须为英文字母，后面可是英文字母、数字、下划线
     * 不能出现连续的下划线，也不能以下划线结尾
     * 
     * Matcher的matches方法要求匹配整个输入
     */
	private static final String table_name_regex = "((?!_{2,})[A-Za-z](_?[A-Z0-9a-z])*)";
	private static final String basic_regex = "[A-Za-z0-9_]+";
	public static final String common_name_regex = "(([\u4E00-\u9FA5a-zA-Z0-9_])*)";
	private static final String odps_func_name_regex = "(([a-zA-Z0-9_])*)";
	
	/*
	 * 是否符合命名规则
	 */
	public static boolean isValidName(String regex, String name){
		if (null == name) {
			return false;
		}
		// Validation runs on the trimmed text, so " ab " passes while the caller still holds the
		// untrimmed value.
		String trimName = name.trim();
		if(trimName.isEmpty()){
			return false;
		}
		if(trimName.length() > DEF_COMMON_NAME_LEN){
			return false;
		}
		Pattern pattern = Pattern.compile(regex);       
		Matcher m = pattern.matcher(trimName);  
		return m.matches();
	}
	
	/*
	 * 是否符合odps function命名规则
	 */
	public static boolean isValidOdpsFunctionName(String name){
		return isValidName(odps_func_name_regex, name);
	}
	
	/*
	 * 是否符合odps jar命名规则
	 */
	public static boolean isValidOdpsJarName(String name){
		return isValidName(odps_func_name_regex, name);
	}
	
	/*
	 * ots是否符合命名规则
	 */
	public static boolean isValidOtsTableName(String name){
		if(isValidName(basic_regex, name)){
			// Any name that passes this pattern also passes basic_regex; for example a_b1 passes,
			// while a__b, a_ and 1a fail.
			if(isValidName(table_name_regex, name)){
				return true;
			}
		}
		return false;
	}
	
	/*
	 * sts是否符合命名规则
	 */
	public static boolean isValidStsCommonName(String name){
		return isValidName(odps_func_name_regex, name);
	}
}
