/*
 * Stand-in for the app store's download service (IDownloadServiceAidl): keeps the client callback
 * it is given. Nothing here is paid for.
 */
package com.elbero.standin;

import com.elbero.appstoremanager.IDownloadServiceAidl;
import com.elbero.appstoremanager.IDownloadServiceAidlCB;

public class AppStoreDownloadService extends IDownloadServiceAidl.Stub {
    public static final String ACTION = "com.zwg.rs2_appstoremanager.service.DownloadService";
    public static final String PKG = "com.zwg.rs2_appstoremanager";

    public IDownloadServiceAidlCB cb;

    @Override
    public void setCB(IDownloadServiceAidlCB cb) {
        this.cb = cb;
    }
}
