/*
 * Holds a static helper that creates a folder with its missing parents, ignoring null or empty
 * paths.
 */
package cn.com.drabevia.network;

import java.io.File;

public class Tools {

    /**
     * 创建文件夹
     * */
    public static void createFolder(String absPath) {
        if(absPath==null||"".equals(absPath)){
            return;
        }
        File folder=new File(absPath);
        if(!folder.exists()){
            folder.mkdirs();
        }
    }
}
