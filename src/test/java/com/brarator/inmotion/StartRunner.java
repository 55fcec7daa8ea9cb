package com.brarator.inmotion;

import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.mpaas.mgs.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): boots the app from its manifest, launches it, and plays the H5
 * page: each line of the file named by -Dcalls is one JSAPI call {"action": ..., "param": {...}}.
 * Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void run() throws Exception {
        H5Activity container = AppDriver.launch();
        if (container == null) {
            System.out.println("[start] the launch flow did not reach the container");
            return;
        }
        // the app's timers (the token refresh looks every 3 s) see the device's clock, which shows the date
        Thread.sleep(3100);
        H5Page page = container.getH5Page();
        System.out.println("[start] container opened: app " + page.getParams().getString("appId") + ", url " + page.getUrl());
        printGateway();
        System.out.println("[start] cached requestHeader " + DefaultStorer.getCache().get("requestHeader"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (line.contains("${videobank.url}")) {
                // the video-banking back end, on the XMPP server of .ci/xmpp-start
                line = line.replace("${videobank.url}", AppDriver.videoBank().url());
            }
            JSONObject call = JSONObject.parseObject(line);
            System.out.println("[call] " + call.getString("action") + " " + call.getJSONObject("param"));
            for (String out : AppDriver.play(page, call.getString("action"), call.getJSONObject("param"))) {
                System.out.println("  " + out);
            }
            printGateway();
        }
    }

    /** Each request the gateway received since the last print: operation and headers. */
    private static void printGateway() {
        for (JSONObject request : Gateway.takeReceived()) {
            System.out.println("  [gateway] " + request.getString("operationType") + " headers " + JSONObject.toJSONString(request.get("headers")));
        }
    }
}
