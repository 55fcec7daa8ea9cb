/*
 * Routes H5 JSAPI events to handler objects and routes activity results back by request code.
 * registerHandlers stores the handlers and caches the union of their filter actions, and register
 * hands that list to MPNebula for the proxy plugin class. The proxy adds each cached action in
 * onPrepare, sends each event to the first handler listing its action, and finds result callbacks
 * in a shared static map keyed by the request code as a string. registerHandlers must run before
 * any of these, since each reads the static handler array.
 */
package com.ixrivio.cncbijsapiplugin;

import android.content.Intent;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.ixrivio.cncbijsapiplugin.base.BaseH5EventHandler;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CNCBIJSAPIProxyBuilder {
	final static String TAG = "CNCBIJSAPIProxy";
	static BaseH5EventHandler[] ixrivioH5EventHandlers;
	static String[] allActions;
	static ConcurrentHashMap<String, IXRIVIOOnH5ActivityResult> onH5ActivityResults = new ConcurrentHashMap<String, IXRIVIOOnH5ActivityResult>();
	public static class CNCBIJSAPIProxy extends H5SimplePlugin implements OnH5ActivityResult {
		@Override
		public boolean handleEvent(H5Event event, H5BridgeContext context) {
			H5ActivityResultManager.getInstance().put(this);
			new Thread() {
				@Override
				public void run() {
					super.run();
				}
			}.start();
			String action = event.getAction();
			// Handlers are tried in the order given to registerHandlers. If two handlers both list
			// an action, only the first one ever receives it.
			for (BaseH5EventHandler h : ixrivioH5EventHandlers) {
				if (Arrays.asList(h.getFilterActions()).contains(action)) {
					return h.handleEvent(event, context);
				}
			}
			return false;
		}

		@Override
		public void onGetResult(int requestCode, int resultCode, Intent intent) {
			// Codes are stored as their decimal string, so request code 7 is looked up as "7".
			IXRIVIOOnH5ActivityResult ixrivioOnH5ActivityResult = onH5ActivityResults.get("" + requestCode);
			if (ixrivioOnH5ActivityResult == null) {
				return;
			}
			ixrivioOnH5ActivityResult.onGetResult(requestCode, resultCode, intent);
			// Callbacks registered through registerH5ActivityResultOnce are removed after their
			// first delivery.
			if (ixrivioOnH5ActivityResult.once) {
				unRegisterH5ActivityReult(ixrivioOnH5ActivityResult);
			}
		}

		@Override
		public void onPrepare(H5EventFilter filter) {
			super.onPrepare(filter);
			for (String a : getAllActions()) {
				filter.addAction(a);
			}
		}

		@Override
		public void onRelease() {
			H5ActivityResultManager.getInstance().remove(this);
			// Releasing the plugin drops every registered result callback, including those not
			// marked once.
			onH5ActivityResults.clear();
			super.onRelease();
		}
	}

	/**
	 * The list is built only when allActions is still null. After that, a later registerHandlers
	 * call still returns the first list.
	 */
	public static String[] getAllActions() {
		if (allActions == null) {
			Set<String> s = new HashSet<String>();
			for (BaseH5EventHandler h : ixrivioH5EventHandlers) {
				s.addAll(Arrays.asList(h.getFilterActions()));
			}
			allActions = new String[s.size()];
			s.toArray(allActions);
		}
		return allActions;
	}

	public static void register(String bundleName, String scope) {
		MPNebula.registerH5Plugin(CNCBIJSAPIProxy.class.getName(), bundleName, scope, getAllActions());
	}

	public static void registerH5ActivityResult(int requestCode, IXRIVIOOnH5ActivityResult ixrivioOnH5ActivityResult) {
		// The code is kept on the callback so that unRegisterH5ActivityReult can rebuild its key.
		// A second callback with the same code replaces the first.
		ixrivioOnH5ActivityResult.requestCode = requestCode;
		onH5ActivityResults.put(requestCode + "", ixrivioOnH5ActivityResult);
	}

	public static void registerH5ActivityResultOnce(int requestCode, IXRIVIOOnH5ActivityResult ixrivioOnH5ActivityResult) {
		ixrivioOnH5ActivityResult.once = true;
		registerH5ActivityResult(requestCode, ixrivioOnH5ActivityResult);
	}

	public static void registerHandlers(BaseH5EventHandler... handlers) {
		ixrivioH5EventHandlers = handlers;
		getAllActions();
	}

	public static void unRegisterH5ActivityReult(IXRIVIOOnH5ActivityResult ixrivioOnH5ActivityResult) {
		onH5ActivityResults.remove(ixrivioOnH5ActivityResult.requestCode + "");
	}

	public static abstract class IXRIVIOOnH5ActivityResult implements OnH5ActivityResult {
		int requestCode = -1;
		boolean once = false;
	}
}
