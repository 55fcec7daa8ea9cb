/*
 * Loads the offline H5 packages described in the bundled asset h5_json.json and lets other code
 * wait for that load to finish. preLoadOffLine parses the asset on the calling thread, then hands
 * the package list to MPNebula on an AsyncTask. On completion it sets offlineLoadFinish and runs
 * any task queued through startOffline. The two static fields are the only state shared between
 * those calls.
 */
package com.torsavio.android.debugmpaas.util;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.drabedor.commonlib.GooseLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OfflineLoader {

    static final String TAG = "OfflineLoader";

    /**
     * Reads the whole asset into memory, decodes it as UTF-8 and builds one entry per element of
     * the "data" array. Null elements leave null slots in the returned array. The asset stream and
     * buffer are released even when parsing throws.
     */
    private static MPNebulaOfflineInfo[] getOfflines(Context context) throws IOException {

        InputStream inputStream = null;
        ByteArrayOutputStream tempBuffer = null;
        String tempStr;
        try{
            inputStream = context.getAssets().open("h5_json.json");
            tempBuffer = new ByteArrayOutputStream();
            InsideCommUtil.inputstream2outputstream(inputStream, tempBuffer);
            tempStr = new String(tempBuffer.toByteArray(), "utf-8");

            JSONObject jsonObject = JSON.parseObject(tempStr);
            JSONArray data = jsonObject.getJSONArray("data");
            int size = data.size();
            MPNebulaOfflineInfo[] temps = new MPNebulaOfflineInfo[size];

            for(int i = 0;i<size;i++){
                jsonObject = data.getJSONObject(i);
                if(jsonObject == null){
                    continue;
                }
                temps[i] = parseMPNebulaOfflineInfo(jsonObject);
            }

            return temps;


        }finally {

            InsideCommUtil.release(inputStream,tempBuffer);
        }
    }


    private static MPNebulaOfflineInfo parseMPNebulaOfflineInfo(JSONObject jo){

        String packageUrl = jo.getString("package_url");
        // The file name is the text after the last '/', so "x/y/file.bin" gives "file.bin"; a URL
        // without '/' gives lastIndexOf -1, plus one is 0, and the whole string is kept.
        String filename = packageUrl.substring(packageUrl.lastIndexOf("/")+1);
        String appid = jo.getString("app_id");
        String version = jo.getString("version");
        GooseLog.log(TAG,String.format("filename---> %s\nappid--->%s\nversion--->%s",filename,appid,version));
        return new MPNebulaOfflineInfo(filename,appid,version);
    }


    /**
     * The single pending task, run by onPostExecute on the main thread; a later startOffline call
     * before completion replaces the earlier task.
     */
    public static Runnable offlineLoadTask;
    public static boolean offlineLoadFinish;


    public static void preLoadOffLine(Context context){

        final long currentTime = System.currentTimeMillis();
        try {
            // On IOException nothing is loaded and offlineLoadFinish stays false, so tasks passed
            // to startOffline are only stored.
            final MPNebulaOfflineInfo[] offlineInfos = getOfflines(context);
            new AsyncTask<Void,Void,Void>(){
                @Override
                public Void doInBackground(Void... voids) {
                    MPNebula.loadOfflineNebula("h5_json.json", offlineInfos);
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    String time = "" + (System.currentTimeMillis() - currentTime);
                    new StringBuilder().append("offline load finish!!-->").append(time);
                    offlineLoadFinish = true;
                    if(offlineLoadTask != null){
                        offlineLoadTask.run();
                    }
                }

            }.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs the task immediately if loading has finished, otherwise stores it to run when loading
     * completes.
     */
    public static void startOffline(Runnable task){


        if(offlineLoadFinish){
            task.run();
        }else{
            offlineLoadTask = task;
        }

    }


}
