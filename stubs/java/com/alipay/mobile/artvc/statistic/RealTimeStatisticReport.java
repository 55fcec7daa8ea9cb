// Stand-in for the RTC engine (ARTVC): a stream's live statistics (the engine stand-in reports none).
package com.alipay.mobile.artvc.statistic;

public class RealTimeStatisticReport {
}
