package com.velrotro.lifesense.sdk.util.gsonfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于 gson 解析剔除不必要字段的解析过滤
 * 
 * @version 用于标记某个字段在特定版本里面不解析
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface GsonFilter {
	/** * 指定某个字段在哪几个版本里面不解析 */
	String[] version();

}
