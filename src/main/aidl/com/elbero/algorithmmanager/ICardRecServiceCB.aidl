package com.elbero.algorithmmanager;

interface ICardRecServiceCB {
    void response(String result);
}
