package com.pridelia.driver;

public class I2C {


    /**
     * Method: 打开IIC ,并返回句柄
     argument：
     name IIC端口名称
     return:消息句柄

     */
    public native int open(String name);

    /**
     * Method: 从设备上读取
     argument：
     fd 消息句柄
     buf[]，要读取长度的辅助空间
     count,读取长度的个数
     return:整型字节大小

     */
    public native int read(int fd,int[] value,int count);

    public native int SetSlaveAddres(int fd, int iSlaveAddress);
    /**
     * Method: 写到外设上
     argument：
     fd 消息句柄
     buf[]，要写入字节数据
     count,要写入字节的个数
     return:整型字节大小

     */
    public native int write(int fd, int[] addr,int count);

    /**
     * Method: 关闭消息句柄
     argument：
     fd 消息句柄

     */
    public native void close(int fd);

    static {
        // Runs once on class load. The native methods above throw UnsatisfiedLinkError if this
        // library cannot be found.
        System.loadLibrary("I2C");
    }
}
