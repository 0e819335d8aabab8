package com.elbero.servicemanager;

interface IChatMachineAidl {
    void addText(String text);
    void cancel();
}
