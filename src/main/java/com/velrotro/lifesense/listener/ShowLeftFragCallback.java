/*
 * One-method callback interface; implementers supply updateLeftFrag, which takes no arguments and
 * returns nothing.
 */
package com.velrotro.lifesense.listener;

public interface ShowLeftFragCallback {

	/** 负责展示侧滑结果 */
	 void updateLeftFrag();
}
