/*
 * Routes JS API calls from H5 pages to a set of GooseH5EventHandler objects through a single
 * plugin class. registerHandlers must run first: it stores the handlers and builds the combined
 * action list. register then hands the plugin class and that list to MPNebula. GooseJSApiProxy's
 * handleEvent passes each event to the first handler that lists its action. The proxy also
 * receives activity results and forwards each one to the callback registered under its request
 * code in a static map shared by all proxy instances.
 */
package cn.com.drabevia.goose.h5;

import android.content.Intent;

import cn.com.drabedor.commonlib.GooseLog;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JSApi统一代理的实现
 */
public class GooseJSApiProxyBuilder {
    final static String TAG ="GooseJSApiProxy";
    /**
     * Built once from the handlers. After that it is returned as-is, so a later registerHandlers
     * call changes the handlers used for dispatch but not this list.
     */
    static String[] allActions;
    static GooseH5EventHandler[] gooseH5EventHandlers;
    /**
     * Keyed by the request code as a string, e.g. 100 becomes "100"; registering the same code
     * again replaces the earlier callback.
     */
    static ConcurrentHashMap<String ,AgreeOnH5ActivityResult> onH5ActivityResults = new ConcurrentHashMap();

    /**
     * 跳转第三方app 抽象类
     */
    public static  abstract  class AgreeOnH5ActivityResult implements OnH5ActivityResult{
    public AgreeOnH5ActivityResult(){
    }
     /**
      * Stays -1 until registerH5ActivityResult assigns the real code; unRegister removes by this
      * value.
      */
     int requestCode =-1;
     /**
      * When true, the callback is removed after its first result.
      */
     boolean once =false;
    }

    public static String[] getAllActions() {
        if(allActions!=null){
            return allActions;
        }
        // The set merges actions that more than one handler declares into a single entry.
        // Iterating the handlers needs registerHandlers to have set the array.
        final Set<String> allAction = new HashSet<String>();
        for(GooseH5EventHandler gooseH5EventHandler:gooseH5EventHandlers){
            GooseLog.log(TAG,gooseH5EventHandler +":"+ Arrays.toString(gooseH5EventHandler.getFilterActions()));
            allAction.addAll(Arrays.asList(gooseH5EventHandler.getFilterActions()));
        }
        allActions = new String[allAction.size()];
        allAction.toArray(allActions);
        return allActions;

    }

    public static  void register(String phaseType,String usage) {
        GooseLog.log(TAG,"register filter action:"+Arrays.toString(getAllActions()));
        // The plugin is registered by class name, so the container creates GooseJSApiProxy
        // instances itself; they read the same static handler array and action cache.
        MPNebula.registerH5Plugin(GooseJSApiProxy.class.getName(),phaseType, usage,getAllActions());
    }


    public static class GooseJSApiProxy extends H5SimplePlugin implements OnH5ActivityResult {

        @Override
        public void onPrepare(H5EventFilter h5EventFilter) {
            super.onPrepare(h5EventFilter);
            for (String action : getAllActions()) {
                GooseLog.log(TAG, "addAction --> " + action);
                h5EventFilter.addAction(action);
            }
        }

        @Override
        public boolean handleEvent(final H5Event event, H5BridgeContext h5BridgeContext) {
            // Registered on every event so the result manager delivers onGetResult to this proxy.
            H5ActivityResultManager.getInstance().put(this);

            // The log line is written on a separate thread, so the dispatch below does not wait
            // for it.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    GooseLog.log(TAG, event.getAction() + "|" + event.getParam());
                }
            }.start();
            String action = event.getAction();
            // Handlers are checked in array order; for an action listed by several handlers only
            // the first one handles it. Returns false when no handler lists the action.
            for(GooseH5EventHandler gooseH5EventHandler:gooseH5EventHandlers){
                boolean inFlag =  Arrays.asList(gooseH5EventHandler.getFilterActions()).contains(action);
                GooseLog.log(TAG, event.getAction()+"is in "+gooseH5EventHandler+"result --> "+inFlag );
                if(inFlag){
                    return gooseH5EventHandler.handleEvent(event,h5BridgeContext);
                }
            }

            return false;
        }

        @Override
        public void onRelease() {
            H5ActivityResultManager.getInstance().remove(GooseJSApiProxy.this);
            // Clears the shared static map, so callbacks registered for any proxy are dropped when
            // one is released.
            onH5ActivityResults.clear();
            super.onRelease();

        }

        @Override
        public void onGetResult(int i, int i1, Intent intent) {
            // Results with no callback for their request code are ignored.
            AgreeOnH5ActivityResult agreeOnH5ActivityResult = onH5ActivityResults.get("" + i);
            if(agreeOnH5ActivityResult==null){
                return;
            }
            agreeOnH5ActivityResult.onGetResult(i,i1,intent);
            if(agreeOnH5ActivityResult.once){
                // The callback runs first and is removed afterwards, so a once callback still sees
                // its single result.
                unRegisterH5ActivityReult(agreeOnH5ActivityResult);
            }
            //支持一次性
        }
    }


    public static void registerHandlers(GooseH5EventHandler...handlers) {
        gooseH5EventHandlers=handlers;
        getAllActions();
    }

    public static void registerH5ActivityResultOnce(int requestCode, AgreeOnH5ActivityResult onH5ActivityResult) {
       onH5ActivityResult.once=true;
       registerH5ActivityResult(requestCode,onH5ActivityResult);
    }

    public static void registerH5ActivityResult(int requestCode, AgreeOnH5ActivityResult onH5ActivityResult) {
        onH5ActivityResult.requestCode=requestCode;
        // Sets requestCode on the callback before storing it, because unRegister reads it to find
        // the map key.
        onH5ActivityResults.put("" + requestCode,onH5ActivityResult);

    }

    public static void unRegisterH5ActivityReult(AgreeOnH5ActivityResult onH5ActivityResult) {
        // Removes whatever is stored under this callback's code, even when a later registration
        // has replaced it there.
        onH5ActivityResults.remove(onH5ActivityResult.requestCode+"");
        GooseLog.log(TAG,"result count : "+onH5ActivityResults.size());
    }
}
