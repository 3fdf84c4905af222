/*
 * Groups data for an upload in one of two shapes: a family account with its members, devices and
 * measurement lists, or a single MemberToA3 with devices and weight data. Each constructor fills
 * only its own fields, and the rest stay null. The fields are package-private and have no
 * accessors here.
 */
package com.velrotro.lifesense.sdk.network.model;

import java.util.List;

public class UploadDataObj {
	Account familyAccount;
	List<Member> members;
	List<Device> devices;
	List<BloodPressureDatas> bloodPressureDatas;
	List<WeightDatas> weightDatas;
	List<HeightMeasurementData> heightDatas;
	List<WalkingMeasurementNoSleepData> walkingDatas;
	List<BmiDatas> bmiDatas;
	
	MemberToA3 member;
	/**
	 * Stores each argument's reference as given, without copying the lists, and leaves member
	 * null.
	 */
	public UploadDataObj(Account familyAccount, List<Member> members,List<Device> devices,
			List<BloodPressureDatas> bloodPressureDatas,List<WeightDatas> weightDatas,
			List<HeightMeasurementData>heightDatas,List<WalkingMeasurementNoSleepData> walkingDatas,
			List<BmiDatas> bmiDatas) {
		this.familyAccount = familyAccount;
		this.members = members;
		this.devices = devices;
		this.bloodPressureDatas = bloodPressureDatas;
		this.weightDatas = weightDatas;
		this.heightDatas = heightDatas;
		this.walkingDatas = walkingDatas;
		this.bmiDatas = bmiDatas;
	}
	/**
	 * Leaves familyAccount, members and every measurement list except weightDatas null.
	 */
	public UploadDataObj(MemberToA3 member, List<Device> devices,List<WeightDatas> weightDatas) {
		this.member = member;
		this.devices = devices;
		this.weightDatas = weightDatas;
	}
	
}
