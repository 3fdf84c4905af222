/*
 * Declares DevicePairingActivity as an empty class without any fields or methods.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

public class DevicePairingActivity {
}
