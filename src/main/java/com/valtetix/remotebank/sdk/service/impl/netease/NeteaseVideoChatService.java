/*
 * Non-final class with no fields or methods that implements no interface here.
 */
package com.valtetix.remotebank.sdk.service.impl.netease;

public class NeteaseVideoChatService {

}
