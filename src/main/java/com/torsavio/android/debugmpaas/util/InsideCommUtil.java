/*
 * Static file and stream helpers: a recursive directory walk, releasing mixed resources, copying
 * streams and reading a text file line by line through listener callbacks.
 */
package com.torsavio.android.debugmpaas.util;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class InsideCommUtil {

    /**
     * Called once for each regular file found; directories themselves are never reported.
     */
    public interface WalkDirListener{
        void onWalk(File f);
    }

    /**
     * 遍历目录
     *
     * @param f        要遍历的目录
     * @param listener 监听器
     */
    public static void walkDir(File f, WalkDirListener listener) {
        // A path that is neither a file nor a listable directory, such as one that does not exist,
        // returns with no callback because listFiles gives null.
        if (f.isFile()) {
            listener.onWalk(f);
        } else {
            File[] fs = f.listFiles();
            if (fs == null) {
                return;
            }
            for (File file : fs) {
                InsideCommUtil.walkDir(file, listener);
            }
        }
    }


    /**
     * Each non-null argument is recycled, flushed and closed according to which of Bitmap,
     * Flushable and Closeable it implements. Flush runs before close so buffered output is
     * written. An IOException is printed and the loop moves on to the next object.
     */
    public static void release(Object ...objs){

        for (Object object : objs) {
            if(object == null){
                continue;
            }

            // 回收bitmap
            if(object instanceof Bitmap){
                ((Bitmap) object).recycle();
            }

            // 刷新流
            if(object instanceof Flushable){
                try {
                    ((Flushable)object).flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 关闭流
            if(object instanceof Closeable){
                try {
                    ((Closeable)object).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * inputstream 转 outputstream
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException 读写出错时
     */
    public static void inputstream2outputstream(InputStream in, OutputStream out) throws IOException {
        // Copies through an 8 KiB buffer until read reports the end of the stream; neither stream
        // is closed, so the caller keeps ownership of both.
        byte[] bytes = new byte[8 * 1024];
        for (int len = in.read(bytes); len > 0; len = in.read(bytes)) {
            out.write(bytes, 0, len);
        }
    }


    public interface ReadFileLineListener{
        void onReadLine(String line);
        void onReadFinish();
    }

    /**
     * Reads the file as UTF-8.
     */
    public static void readFile(String filename,ReadFileLineListener listener)throws IOException{
        readFile(filename,"utf-8",listener);
    }
    /**
     * A null listener is allowed, and the lines are then read and discarded. onReadFinish fires
     * only after the last line has been read without error. The reader is closed in finally, and
     * an unknown charset name throws.
     */
    public static void readFile(String filename,String charset,ReadFileLineListener listener)throws IOException{

        BufferedReader bf = null;
        try{
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(filename), Charset.forName(charset)));

            for(String line = bf.readLine();line != null;line =  bf.readLine()){
                if(listener != null){
                    listener.onReadLine(line);
                }
            }

            if(listener != null){
                listener.onReadFinish();
            }
        }finally {
            if(bf != null){
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
