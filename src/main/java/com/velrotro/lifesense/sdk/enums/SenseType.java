/*
 * Three sensing categories; the trailing comma after Fassmess is legal and adds no constant.
 */
package com.velrotro.lifesense.sdk.enums;

/**
 * 功能:设备类型
 */
public enum SenseType {
    Weight,
    BloodPress,
    Fassmess,
}
