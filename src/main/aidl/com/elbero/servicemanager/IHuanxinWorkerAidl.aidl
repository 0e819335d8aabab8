package com.elbero.servicemanager;

interface IHuanxinWorkerAidl {
}
