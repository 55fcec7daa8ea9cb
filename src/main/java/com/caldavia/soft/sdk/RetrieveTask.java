/*
 * Reads the stored setting number for the args array and decodes it as UTF-8. The number is passed
 * with args and the listener to SdkCore.fetch. If the read fails, its code is delivered as an SDK
 * error bundle instead.
 */
package com.caldavia.soft.sdk;

import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

class RetrieveTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final FinishedListener listener;

    private RetrieveTask(SdkCore core, String[] args, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.listener = listener;
    }

    public RetrieveTask(SdkCore core, String[] args, FinishedListener listener, AccessTag accessTag) {
        this(core, args, listener);
    }

    @Override
    public void execute() {

        // Uses the array overload of readStored, unlike the tasks that read by args[1] alone.
        StoreResult settingNumberResult = SdkCore.readStored(this.core, this.args);

        if (settingNumberResult.code == 0) {
            String number = new String(settingNumberResult.value, StandardCharsets.UTF_8);
            SdkCore.fetch(this.core, this.args, number, this.listener);
        } else {
            // on error
            SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, settingNumberResult.code), this.listener);
        }
    }
}
