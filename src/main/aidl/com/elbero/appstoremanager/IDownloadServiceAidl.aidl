package com.elbero.appstoremanager;

import com.elbero.appstoremanager.IDownloadServiceAidlCB;

interface IDownloadServiceAidl {
    void setCB(IDownloadServiceAidlCB cb);
}
