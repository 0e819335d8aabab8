/*
 * Stand-in for the robot's IM worker service (IHuanxinWorkerAidl): the binder that its client
 * binds; the client calls nothing on it.
 */
package com.elbero.standin;

import com.elbero.servicemanager.IHuanxinWorkerAidl;

public class HuanxinWorkerService extends IHuanxinWorkerAidl.Stub {
    public static final String ACTION = "com.elbero.huanxingmanager.service.HuanxinWorkerAidlService";
    public static final String PKG = "com.zwg.rs2_huanxingmanager";
}
