/*
 * Bundles an Account and a SignUpMember; both are fixed in the constructor, and this class has no
 * accessors or setters for them.
 */
package com.velrotro.lifesense.sdk.network.model;

public class SignUpObj {
	private Account account;
	private SignUpMember member;
	public SignUpObj(Account account, SignUpMember member) {
		super();
		this.account = account;
		this.member = member;
	}
	
}
