package com.elbero.algorithmmanager;

import com.elbero.algorithmmanager.ICardRecServiceCB;

interface ICardRecService {
    void setCB(ICardRecServiceCB cb);
    void find(String path1, String path2);
}
