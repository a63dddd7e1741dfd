package com.calneza.dlna.event;

/**
 * 解码设备改变
 */
public class RendererDeviceChangedEvent {
}
