package com.alipay.ma.common.result;

/** Stand-in for the scan engine's device facts given with a frame where no code was found. */
public class ScanDeviceInfo {
}
