/*
 * Sends a text message to a server as a remote call on a new background thread, so the caller does
 * not wait for the network. reports creates a one-off instance whose request starts that thread.
 * The thread gets an RPC proxy for reportLogType, adds an interceptor to the RPC service and sets
 * a 60 second timeout. It then fills a reportLogReq with the message and logs the string the
 * server returns. Exceptions thrown inside the thread are caught there and never reach the caller.
 */
package com.calveria.shield;

import androidx.annotation.NonNull;

import cn.com.drabevia.jsapi.Interceptor4H5Rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mgs.adapter.api.MPRpc;

public class ReportShieldLog {



    /**
     * 上报日志
     */
    public static void  reports(String msg){
        new ReportShieldLog().request(msg);
    }


    private void request(String msg){
        runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    reportLogType  rpc_ = MPRpc.getRpcProxy(reportLogType.class);
                    RpcService rpcService = (RpcService)MPFramework.getExternalService(RpcService.class.getName());
                    rpcService.addRpcInterceptor(OperationType.class, new Interceptor4H5Rpc());
                    rpcService.getRpcInvokeContext(rpc_).setTimeout(60000l);//设置请求超时时长，60000表示请求超时时间为60s
                    reportLogReq requestData = new  reportLogReq();
                    reportLogReq.reportLogBody params_ = new reportLogReq.reportLogBody();
                    // A null message is sent as an empty string in both body fields and in the
                    // top-level msg, so no field of the request carries null.
                    params_.msg =(msg!=null)?String.valueOf(msg):"";
                    params_.shield =(msg!=null)?String.valueOf(msg):"";
                    requestData ._requestBody = params_;
                    requestData.msg =(msg!=null)?String.valueOf(msg):"";
                    // This is a blocking call, but it runs on the worker thread that request
                    // started, so the thread that called reports never waits on it.
                    String rpcResult = rpc_.requestDatas(requestData);
                    ShieldSDKManager.logd("rpcResult:" +((rpcResult!=null)?String.valueOf(rpcResult):"") +((msg!=null)?String.valueOf(msg):""));
                }catch (Exception e){//请求异常catch
                }
            }
        });

    }


    public interface reportLogType {

        @OperationType("inmotion.client.shieldLog")
        @SignCheck
        String requestDatas(reportLogReq reportLogReq);

    }


    public static void runOnNewThread(@NonNull Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }


    public static class reportLogReq {

        /**
         * _requestBody holds the nested reportLogBody, and msg repeats the message at the top
         * level of the request.
         */
        public Object _requestBody;
        public Object msg;

        public static class reportLogBody {

            public Object msg;

            public Object shield;
        }
    }

}
