// Stand-in for the RTC engine (ARTVC): a reply to a room invitation (the engine stand-in sends no invitations).
package com.alipay.mobile.artvc.params;

public class ReplyOfInviteInfo {
}
