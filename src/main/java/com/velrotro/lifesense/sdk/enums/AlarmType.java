/*
 * Alarm categories, each carrying a lowercase name string that getAlarmTypeByName maps back to a
 * constant.
 */
package com.velrotro.lifesense.sdk.enums;

public enum AlarmType {
    PEDO("pedo"),BLOOD("blood"),ACTIVITY("activity"),WEIGHT("weight");

    private final String name;

    private AlarmType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Case-sensitive; unmatched text such as "Pedo" falls back to WEIGHT, and null throws
     * NullPointerException.
     */
    public AlarmType getAlarmTypeByName(String name){
        if(name.equals(PEDO.getName())){
            return AlarmType.PEDO;
        }else if(name.equals(BLOOD.getName())){
            return AlarmType.BLOOD;
        }else if(name.equals(ACTIVITY.getName())){
            return AlarmType.ACTIVITY;
        }else if(name.equals(WEIGHT.getName())){
            return AlarmType.WEIGHT;
        }
        return AlarmType.WEIGHT;
    }
}
