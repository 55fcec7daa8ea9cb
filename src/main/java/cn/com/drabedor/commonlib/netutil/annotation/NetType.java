/*
 * String constants naming the kinds of network. The source-retained StringDef lets lint limit
 * @NetType strings to these five values.
 */
package cn.com.drabedor.commonlib.netutil.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({NetType.NONE, NetType.WIFI, NetType.CMNET, NetType.CMWAP, NetType.AUTO})
public @interface NetType {
    //无网络
    String NONE = "NONE";
    //WIFI
    String WIFI = "WIFI";
    //移动网络 cmnet
    String CMNET = "CMNET";
    //移动网络 cmwap
    String CMWAP = "CMWAP";
    //任意网络
    String AUTO = "AUTO";
}
