/*
 * Deprecated subclass of AndroidProcesses that adds no members.
 */
package com.jaredrummler.android.processes;

@Deprecated public class ProcessManager extends AndroidProcesses {

}
