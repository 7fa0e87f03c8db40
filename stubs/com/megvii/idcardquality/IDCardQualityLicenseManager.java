// Stand-in for the ID-card scan SDK's licence: never granted, so the check always refuses.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    /**
     * 没有授权，总是返回0
     */
    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
