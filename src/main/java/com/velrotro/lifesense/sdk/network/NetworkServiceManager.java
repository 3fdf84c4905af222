/*
 * Factory that builds a new network service on each call, with no caching: A2 gives an
 * A2NetworkService and A3 an A3NetworkService, both built with the given Context. A null version
 * returns null without trying anything, and if a constructor throws, the exception message is
 * logged through RLog and null is returned, so every caller has to check for null.
 */
package com.velrotro.lifesense.sdk.network;

import android.content.Context;

import com.velrotro.lifesense.sdk.enums.HardwareVersion;
import com.velrotro.lifesense.sdk.network.impl.A2NetworkService;
import com.velrotro.lifesense.sdk.network.impl.A3NetworkService;
import com.velrotro.lifesense.sdk.util.RLog;

public class NetworkServiceManager {

    public static IBaseNetworkService getService(HardwareVersion version, Context context) {
        IBaseNetworkService service = null;
        if (version == null)
            return service;
        try {
            if (version == HardwareVersion.A2) {
                service = new A2NetworkService(context);
            } else if (version == HardwareVersion.A3) {
                service = new A3NetworkService(context);
            }
        } catch (Exception e) {
            RLog.e("NetworkServiceManager", e.getMessage());
        }
        return service;
    }
}
