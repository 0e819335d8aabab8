package com.elbero.setting;

interface IBluetoothLE {
}
