package com.alipay.mobile.bqcscanservice;

/** Stand-in for the scan service's raw result, offered to a code interceptor. */
public class BQCScanResult {
}
