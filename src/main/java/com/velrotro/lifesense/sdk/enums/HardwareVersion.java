/*
 * Two hardware generations; NetworkServiceManager chooses the A2 or A3 network service from this
 * value.
 */
package com.velrotro.lifesense.sdk.enums;

public enum HardwareVersion {
    A2,
    A3
}
