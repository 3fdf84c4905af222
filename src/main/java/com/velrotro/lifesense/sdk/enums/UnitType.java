/*
 * Weight and height units, plus a parser that turns lowercase weight-unit text into a weight
 * constant.
 */
package com.velrotro.lifesense.sdk.enums;

public enum UnitType {
    WEIGHT_KG,
    WEIGHT_LB,
    WEIGHT_ST,
    HEIGHT_CM,
    HEIGHT_IN;
    /**
     * Exact, case-sensitive match; "KG", null or unknown text all give WEIGHT_KG, and no HEIGHT_*
     * constant is ever returned.
     */
    public static UnitType getWeightUnitType(String unit) {
        if ("kg".equals(unit)) {
            return WEIGHT_KG;
        }
        else if ("lb".equals(unit)) {
            return WEIGHT_LB;
        }
        else if ("st".equals(unit)) {
            return WEIGHT_ST;
        }
        else {
            return WEIGHT_KG;
        }
    }
}
