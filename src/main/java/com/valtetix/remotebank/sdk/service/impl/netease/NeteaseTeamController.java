/*
 * Final class with no fields, methods or interfaces; it can only be instantiated.
 */
package com.valtetix.remotebank.sdk.service.impl.netease;

public final class NeteaseTeamController {

}
