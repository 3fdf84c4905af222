/*
 * Maps an int code to a gender: only 1 gives Male; 0, 2 or any other value gives Female.
 */
package com.velrotro.lifesense.sdk.enums;

public enum Gender {
    Male,
    Female;

    public static Gender getGender(int genderInt) {
        if (genderInt == 1) {
            return Male;
        }
        else {
            return Female;
        }
    }
}
