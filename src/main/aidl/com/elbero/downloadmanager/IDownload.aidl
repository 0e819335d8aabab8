package com.elbero.downloadmanager;

interface IDownload {
    void download(String url, String savePath);
    int getDownloadStatus();
    long getCurrent();
    long getMax();
}
