package com.velrotro.lifesense.sdk.network.model;

/**
 * A new user as the sign-up screen collects it.
 */
public class UserInfo {
}
