// Stand-in for the liveness/ID-card SDK's licence server client: it holds no licence and always refuses.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {

    public Manager(Context context) {
    }

    /**
     * 登记要联网授权的模块
     */
    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    /**
     * 联网授权：没有授权服务器，总是拒绝，不记录任何授权
     */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
