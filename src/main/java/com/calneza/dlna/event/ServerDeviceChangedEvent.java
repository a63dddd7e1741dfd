package com.calneza.dlna.event;

/**
 * 音乐服务器设备改变了
 */
public class ServerDeviceChangedEvent {
}
