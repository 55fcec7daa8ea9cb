/*
 * Links message processors into a singly linked chain: Builder.add appends each processor after
 * the one added before it, and build returns the first. Each process implementation decides
 * whether to pass the message on through callNext, which stops quietly at the tail.
 */
package com.alipay.pushsdk.v2.processor;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.Message;

public abstract class AbsMessageProcessor {
    private static final String TAG = "mPush.MessageProcessor";
    private AbsMessageProcessor mNext;

    public void setNext(AbsMessageProcessor next){
        mNext = next;
    }

    public abstract void process(Message message);

    /**
     * Forwards to the successor set by setNext. When there is none, the message goes no further.
     */
    public void callNext(Message message){
        if (mNext != null){
            LogUtil.d(TAG, "Invoke next = " + mNext.getClass().getName());
            mNext.process(message);
        } else {
            LogUtil.d(TAG, "The processor chain is terminated.");
        }
    }

    public static class Builder{
        private AbsMessageProcessor head;

        private AbsMessageProcessor current;

        public Builder(){
        }

        public Builder add(AbsMessageProcessor processor){
            if (head == null){
                head = processor;
                current = head;
            } else {
                current.setNext(processor);
            }
            current = processor;

            return this;
        }
        public AbsMessageProcessor build(){
            return head;
        }
    }
}
