package com.elbero.servicemanager;

import android.os.Bundle;

interface IDownloadAidlInterface {
    long addNode(in Bundle node);
    int delNode(long id);
    Bundle getInfoByStatus(int status);
}
