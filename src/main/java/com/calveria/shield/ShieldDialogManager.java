/*
 * Shows and removes ShieldDialog and ShieldView instances on the main thread, and tracks those
 * with a non-null id in a list held by a lazily created shared instance. A dialog request is
 * skipped while a tracked dialog with the same id, ignoring case, is still showing. A view request
 * instead takes down any view with that id first. The host activity is found by reflection on the
 * framework's activity thread, or else taken from the top micro application's top activity. If
 * building or showing fails, the same request is posted again after 500 ms.
 */
package com.calveria.shield;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ShieldDialogManager {
    private static ShieldDialogManager INSTANCE;
    /**
     * This list holds both ShieldDialog and ShieldView objects, and only those with non-null ids
     * are added; entries are added and removed inside the main-thread runnables below.
     */
    public ArrayList<Object> dialogs = new ArrayList<Object>();

    private ShieldDialogManager() {

    }

    public static ShieldDialogManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShieldDialogManager();
        }
        return INSTANCE;
    }

    private static void logd(String msg){
    }


    public static void  showDialogWithId(String title, String msg, String id,boolean needExit){
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> dialogs = new ArrayList<Object>();
                dialogs.addAll(ShieldDialogManager.getInstance().dialogs);
                if (dialogs.size() > 0) {
                    //判断当前队列中是不是有了
                    for (Object object : dialogs) {
                        if (!(object instanceof ShieldDialog)) {
                            continue;
                        }
                        ShieldDialog item = (ShieldDialog) object;
                        // A matching id blocks a new dialog only while the tracked one is showing;
                        // a null id never matches, so requests without an id always show.
                        if (item != null && id != null && item.mIDStr != null && id.equalsIgnoreCase(item.mIDStr)) {
                            if (item.isShowing()) {
                                return;
                            }
                        }

                    }
                }
                try {
                    Activity activity = ShieldDialogManager.getCurrentActivity();
                    if (activity == null) {
                        activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
                    }
                    // This anonymous subclass makes every dismiss remove the dialog from the
                    // shared list; the removal runs after super.dismiss, which fires the
                    // ShieldDialog callback first.
                    ShieldDialog dialog = new ShieldDialog(activity,id) {

                        @Override
                        public void dismiss() {
                            super.dismiss();
                            ShieldDialogManager.logd("dialog-remove-thie");
                            if (ShieldDialogManager.getInstance().dialogs.contains(this)) {
                                ShieldDialogManager.getInstance().dialogs.remove(this);
                            }
                        }
                    };
                    // show must come before setTitle and setContentStr, because the text views are
                    // only looked up in onCreate, which the first show triggers.
                    dialog.show();
                    dialog.setTitle(title);
                    dialog.setContentStr(msg);
                    dialog.setCallback(new ShieldDialog.ShieldDialogCallback() {
                        @Override
                        public void onFinish() {
                        }
                    });

                    // Only dialogs with an id are tracked, so the duplicate check and the removal
                    // on dismiss apply only to them.
                    if (id != null) {
                        ShieldDialogManager.getInstance().dialogs.add(dialog);
                    }

                } catch (Exception e) {
                    //失败后延迟重试
                    e.printStackTrace();
                    // The Handler binds to the current looper, which is the main one here because
                    // this code runs through runOnMain. Each retry repeats the whole request,
                    // including the duplicate check, and a retry that fails schedules another.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShieldDialogManager.showDialogWithId(title, msg, id,needExit);
                        }
                    }, 500);
                }
            }
        });
    }


    public static void showViewWithId(String title, String msg, String menu,String model,String serialNo,String btn,String btn2,String error,String id, ShieldView.ShieldViewClick click){
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // An existing view with this id is replaced rather than kept. Because this
                // runnable is already on the main thread, disMissViewWithId runs inline and
                // removes the old view before the new one is built.
                disMissViewWithId(id);
                try {
                    Activity activity = ShieldDialogManager.getCurrentActivity();
                    if (activity == null) {
                        activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
                    }
                    ShieldView view = ShieldView.initShieldView(activity, title, msg,menu,model, serialNo, btn, btn2,error,click);
                    view.mIDStr = id;
                    // The id is set before the view is added, so findViewWithId can match it from
                    // then on; a view with a null id is shown but never tracked.
                    if (id != null) {
                        ShieldDialogManager.getInstance().dialogs.add(view);
                    }
                } catch (Exception e) {
                    //失败后延迟重试
                    e.printStackTrace();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShieldDialogManager.showViewWithId(title, msg, menu,model, serialNo, btn, btn2,error, id, click);
                        }
                    }, 500);
                }


            }
        });
    }

    public static void  disMissViewWithId(String id){
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    ShieldView  content =    ShieldDialogManager.findViewWithId(id);
                    if(content!=null){
                        // The view's click callback is detached before the view is removed and
                        // dropped from the list. A null or unknown id finds nothing, so nothing
                        // changes.
                        content.setClickCallback(null);
                        content.removeSelf();
                        if(getInstance().dialogs.contains(content)){
                            getInstance().dialogs.remove(content);
                        }
                    }


                }catch (Exception error){

                }

            }
        });
    }


    public static ShieldView findViewWithId(String id){
        // The scan works on a copy and returns the first ShieldView whose id matches ignoring
        // case, so "abc" finds a view stamped "ABC". It returns null for a null id, when nothing
        // matches, or when the list is empty.
        ArrayList<Object> dialogs  = new ArrayList<Object>();
        dialogs.addAll(getInstance().dialogs);
        if(dialogs.size()>0){
            //判断当前队列中是不是有了
            for (Object item : dialogs) {
                if (item!=null&&item instanceof ShieldView){
                    ShieldView ss = (ShieldView) item;
                    String idStr  =  ss.mIDStr ;
                    if(id!=null&& idStr!=null){
                        if (id.equalsIgnoreCase(idStr)) {
                            return ss;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Reads the framework's private mActivities map by reflection and returns the activity of the
     * first record whose paused flag is false; if several are unpaused, the map's iteration order
     * decides which. Returns null when no activity is resumed or a reflective step throws, and the
     * callers then fall back to the launcher's top activity.
     */
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the earliest-added tracked ShieldView, skipping ShieldDialog entries, or null if
     * there is none; it reads the live list rather than a copy.
     */
    public static Object getCurrentFirstDialog(){
        ArrayList<Object> dialogs = getInstance().dialogs;
        for (int  i =0;i<dialogs.size();i++){
            Object item = dialogs.get(i);
            if(item!=null){
                if(item instanceof ShieldView){
                    return  item;
                }
            }
        }
        return  null;
    }


    /**
     * in main thread
     * @param runnable
     */
    public static void runOnMain(@NonNull Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main looper the runnable runs at once, so the caller sees its effect before this
        // method returns; from any other thread it is posted to the main queue and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }


}
