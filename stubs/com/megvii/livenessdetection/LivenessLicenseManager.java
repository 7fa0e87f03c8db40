// Stand-in for the liveness SDK's licence: never granted, so the check always refuses.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /**
     * 没有授权，总是返回0
     */
    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
