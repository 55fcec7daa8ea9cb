/*
 * A single-use promise whose settlement and listener calls all run on the main thread. resolve or
 * reject stores a state and value, while then or error attaches one listener and a fresh
 * successor, and both steps dispatch HandleListenerRunnable, so the listener fires whichever step
 * comes second. A listener runs only when its type matches the state; otherwise the value passes
 * unchanged to the successor, which is how an error skips then listeners.
 */
package com.dorrotro.android.client.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

/**
 * Basic implementation of promise/chaining.
 * Will be accessed from multiple threads, so watch timing...
 */
public class Promise {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Type state = Type.None;
	private Promise next;
	private Object value;
	private Listener listener;
	private Type type;
	/**
	 * Set under the lock by the runnable, so the listener runs at most once even though settle and
	 * chain both dispatch it.
	 */
	private boolean handled;
	
	public Promise error(Listener listener) {
		return chain(Type.Error, listener);
	}
	public void reject(Object value) {
		settle(Type.Error, value);
	}
	public void resolve(Object value) {
		settle(Type.Then, value);
	}
	public Promise then(Listener listener) {
		return chain(Type.Then, listener);
	}
	public interface Listener {
		public Object onDone(Object value);
	}
	private Promise chain(Type type, Listener listener) {
		synchronized (this) {
			if (next != null)
				throw new IllegalStateException("Listener must be added at end of chain"); 
			this.listener = listener;
			this.type = type;
			this.next = new Promise();
		}
		dispatchAndWait();
		return this.next;
	}
	private Object rejectNext(Object value) {
		next.reject(value);
		return value;
	}
	private void settle(Type type, Object value) {
		synchronized (this) {
			if (this.state != Type.None)
				throw new IllegalStateException("Promise is already settled"); 		
			this.state = type;
			this.value = value;
		}
		dispatchAndWait();		
	}
	// Runs the listener handling on the main thread and blocks until it has completed
	private void dispatchAndWait() {
		HandleListenerRunnable r = new HandleListenerRunnable();
		// Running inline on the main thread matters: posting there and then blocking on the
		// semaphore would wait for a runnable that could never run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
		try {
			r.semaphore.acquire();
		} catch (InterruptedException e) {
			throw new IllegalStateException("Problem during wait", e);
		}
	}
	
	/**
	 * Attaches forwarding listeners to the last promise of p's chain, so this promise's successor
	 * settles the same way that chain ends.
	 */
	private void follow(Promise p) {
		while (p.next != null)
			p = p.next;
		final Promise f = this;
		p.then(value -> {return f.resolveNext(value);}).error(value -> {return f.rejectNext(value);});
	}
	private Object resolveNext(Object value) {
		next.resolve(value);
		return value;
	}
	public enum Type {None, Then, Error};
	
	public class HandleListenerRunnable implements Runnable{
		private final Semaphore semaphore = new Semaphore(0, true);
		@Override
		public void run() {
			try {
				Promise f = Promise.this;
				synchronized (f) {
					if (f.state == Type.None || f.next == null || f.handled)
						return;
					f.handled = true;
				}
				Object value = f.value;
				// Example: p.then(a).error(b) with p.resolve(1) runs a(1); if a returns 2, the
				// error promise settles as Then with 2, skips b and passes 2 on.
				if (f.type == f.state) {
					value = f.listener.onDone(value);
					if (value instanceof Promise) {
						Promise.this.follow((Promise) value);
						return;
					}
				}
				if (f.next != null) {
					f.next.settle(f.state, value);
				}
			} finally {
				semaphore.release();
			}
		}
	}
}
