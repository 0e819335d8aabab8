package com.elbero.appstoremanager;

interface IDownloadServiceAidlCB {
}
