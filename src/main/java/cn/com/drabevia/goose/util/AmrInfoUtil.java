package cn.com.drabevia.goose.util;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.model.AmrFileInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.torsavio.android.debugmpaas.util.InsideCommUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads the offline packages shipped in the app from the preset list (assets/h5_json.json). */
public class AmrInfoUtil {
    static final String TAG = "AmrInfoUtil";

    /** One entry per preset package; an unreadable list gives an empty result. */
    public static List<AmrFileInfo> getInnerAmrInfo() {
        List<AmrFileInfo> result = new ArrayList<>();
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets().open("h5_json.json");
            InsideCommUtil.inputstream2outputstream(in, out);
            JSONArray data = JSON.parseObject(new String(out.toByteArray(), "utf-8")).getJSONArray("data");
            for (int i = 0; i < data.size(); i++) {
                JSONObject jo = data.getJSONObject(i);
                String url = jo.getString("package_url");
                result.add(new AmrFileInfo(jo.getString("app_id"), jo.getString("version"), url.substring(url.lastIndexOf("/") + 1)));
            }
        } catch (Exception e) {
            GooseLog.e(TAG, "preset list: " + e.getMessage());
        } finally {
            InsideCommUtil.release(in, out);
        }
        return result;
    }
}
