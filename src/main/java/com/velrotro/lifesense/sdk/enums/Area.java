/*
 * Region choices; declaration order gives ordinals China 0 through America 3.
 */
package com.velrotro.lifesense.sdk.enums;

public enum Area {
    China,
    Japan,
    Europe,
    America
}
