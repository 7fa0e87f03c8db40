// Stand-in for the liveness/ID-card SDK's licence type: a module whose licence the licence server grants.
package com.megvii.licensemanager;

public interface ILicenseManager {

    /**
     * 本地缓存的授权，大于0表示已授权
     */
    long checkCachedLicense();
}
