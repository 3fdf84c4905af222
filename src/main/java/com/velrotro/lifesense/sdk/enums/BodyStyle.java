/*
 * Maps an int flag to a body style: only 0 gives Normal, every other value, negatives included,
 * gives Athlete.
 */
package com.velrotro.lifesense.sdk.enums;

public enum BodyStyle {
    Normal,
    Athlete;

    public static BodyStyle getBodyStyle(int bodyStyle) {
        if (bodyStyle == 0) {
            return Normal;
        }
        else {
            return Athlete;
        }
    }
}
