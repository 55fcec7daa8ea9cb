/*
 * An input field that replaces the system soft keyboard with its own keyboard, shown in a
 * PopupWindow and built from Keyboard layouts for letters, numbers and symbols. A touch on the
 * field hides the system IME, reshuffles the digit and letter keys when random keys are on, and
 * shows the popup above a measured bottom edge. Key presses come back through the
 * OnKeyboardActionListener callbacks, which edit the text at the cursor and swap layouts. The
 * shift state, the held-key flags and the measured heights are static, so every instance shares
 * them. A host may take over how the popup is shown and hidden through ShowDialog.
 */
package com.galtenex.widget.securekeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galtenex.securekeyboard.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SecureEditText extends EditText implements KeyboardView.OnKeyboardActionListener{

	/**
	 * Full physical screen height in pixels, written by measureScreenHeight; -1 until the first
	 * instance is built.
	 */
	public static int screenHeight = -1;
	
	public static int displayHeight = -1;
	
	/**
	 * Y position of the popup's bottom edge, equal to displayHeight after measureScreenHeight;
	 * showKeyboardPopup subtracts the keyboard height from it.
	 */
	public static int keyboardOffsetY = -1;
	
	private PopupWindow mKeyboardWindow;

	private SecureKeyboardView mKeyboardView;
	private Keyboard currentKeyboard;
	private Keyboard mSymbolsKeyboard;
	private Keyboard mNumberKeyboard;
	private Keyboard mQwertyKeyboard;
	private View mDecorView;
	private View mScrollView;
	private ShowDialog mShowDialog;
	/**
	 * True while letter keys show upper case. Because it is static, the case that one instance
	 * sets is seen by every other instance.
	 */
	public static boolean shifted;
	
	/**
	 * Set from onPress until onRelease for the delete or done key; any swipe or keystroke clears
	 * both flags.
	 */
	public static boolean deleteHeld;
	public static boolean doneHeld;
	public boolean numberMode = false;
	public boolean symbolMode = false;
	int mKeyboardHeight = 0;
	private Window mWindow;
	/**
	 * The letter keys that the last shuffleLetterKeys found; toggleShift changes the case of only
	 * these keys when random keys are on.
	 */
	List<Keyboard.Key> keyList = new ArrayList<Keyboard.Key>();
	
	private boolean keyboardEnabled = true;
	/**
	 * Read by initKeyboards while still at this default, so the shuffled qwerty layout is always
	 * loaded first; applyAttributes may turn it off later.
	 */
	private boolean randomKeys = true;
	
	/**
	 * Pixels the scroll view is scrolled back by when the popup is dismissed; the dismiss listener
	 * sets it to zero once that is done.
	 */
	private int scrollOffset = 50;
	
	
	public Context context;
	
	
	/**
	 * The context is stored before initKeyboards, because measureScreenHeight reads this.context.
	 * initKeyboards must also run before applyAttributes, which reuses mQwertyKeyboard.
	 */
	public SecureEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initKeyboards(context);
		applyAttributes(context, attrs);
		new StringBuilder().append("[SecureEditText]").append(this.context.getClass().getSimpleName());
	}

	/**
	 * Returns zero unless Build.MANUFACTURER equals one fixed string. On that device it returns
	 * zero if the auto-hide setting is 1, and otherwise the pixel size of an internal dimension.
	 */
	public static int getSmartBarHeight(Context mContext) {
		boolean autoHide = Settings.System.getInt(mContext.getContentResolver(), "mz_smartbar_auto_hide", 0) == 1;
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer.equals("Meizu")) {

			if (autoHide) {
				return 0;
			} else {
				// The dimension id is read by reflection from the internal R$dimen class. Any
				// failure, such as a missing field, falls back to the navigation bar height.
				try {
					Class clazz = Class.forName("com.android.internal.R$dimen");
					Object object = clazz.newInstance();
					int height = Integer.parseInt(clazz.getField("mz_action_button_min_height").get(object).toString());
					return mContext.getResources().getDimensionPixelSize(height);
				} catch (Throwable e) {
					return getNormalNavBarHeight(mContext);
				}

			}

		} else {
			return 0;
		}

	}
	
	public static int getNormalNavBarHeight(Context context) {
		try {
			Resources resources = context.getResources();
			int hasNavigationBar = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			// Both lookups must succeed, the config flag must be true and the dimen id must be
			// positive, or the result is 0. Any exception also yields 0.
			if (hasNavigationBar > 0 && resources.getBoolean(hasNavigationBar)) {
				int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (resourceId > 0) {
					return resources.getDimensionPixelSize(resourceId);
				} else {
					return 0;
				}
			}
			return 0;
		} catch (Exception e) {
			new StringBuilder().append("getNormalNavigationBarHeight() exception:").append(e.getMessage());
			return 0;
		}
	}
	
	
	/**
	 * The height the keyboard popup grows by to cover the bar below the activity's content: the
	 * smart bar where there is one, else the navigation bar.
	 */
	public static int getBottomBarHeight(Activity activity) {
		int smartBarHeight = getSmartBarHeight(activity);
		return smartBarHeight > 0 ? smartBarHeight : getNormalNavBarHeight(activity);
	}

	/**
	 * Holds a code and label pair as a value. The shuffles copy each key into one of these before
	 * overwriting the keys, so no key is read after it has been changed.
	 */
	public class KeyModel {
		public static final String TAG = "KeyModel";
		private Integer code;
		private String label;
		public KeyModel(Integer code,String label){
			this.code = code;
			this.label = label;
		}
		public Integer getCode() {
			return code;
		}
		public String getLable() {
			return label;
		}
		public void setCode(Integer code) {
			this.code = code;
		}
		public void setLabel(String label) {
			this.label = label;
		}
	}
	
	
	/**
	 * Needs an Activity context, because of the cast. The result is 0 when the window is
	 * fullscreen or when the reflective lookup of the internal status bar dimension fails.
	 */
	public static int getStatusBarHeight(Context context) {
		if ((((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
			int result = 0;
			Class c = null;
			try {
				c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				result = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		} else
			return 0;
	}
	
	
	/**
	 * Static accessors used by the anonymous listeners and threads below to reach this instance's
	 * private state.
	 */
	public static View getScrollView(SecureEditText v) {
		return v.mScrollView;
	}
	public static ShowDialog getDialogOf(SecureEditText v) {
		return v.mShowDialog;
	}
	public static PopupWindow getPopupOf(SecureEditText v) {
		return v.mKeyboardWindow;
	}
	public static int setScrollOffset(SecureEditText v,int offset) {
		v.scrollOffset = offset;
		return offset;
	}
	public static int getScrollOffset(SecureEditText v) {
		return v.scrollOffset;
	}
	
	public static void dismissKeyboardOf(SecureEditText v) {
		v.dismissKeyboard();
	}
	
	public static void hideSoftInputOf(SecureEditText v) {
		v.hideSoftInput();
	}
	
	public ShowDialog getShowDialog() {
		return mShowDialog;
	}
	/**
	 * Lets a host show and hide the popup itself. When set, showKeyboardPopup calls show instead
	 * of positioning the popup, and the dismiss listener calls hide.
	 */
	public interface ShowDialog {
		public void show(PopupWindow popup);
		public void hide(PopupWindow popup);
	}

	public PopupWindow getmKeyboardWindow() {
		return mKeyboardWindow;
	}
	public void setmKeyboardWindow(PopupWindow mKeyboardWindow) {
		this.mKeyboardWindow = mKeyboardWindow;
	}
	public void setShowDialog(ShowDialog mShowDialog) {
		this.mShowDialog = mShowDialog;
	}


	/**
	 * Returning false from onCreateActionMode keeps the selection action mode, with its copy and
	 * paste menu, from starting on this field.
	 */
	@TargetApi(11)
	private void disableActionMode()
	{
		this.setCustomSelectionActionModeCallback(new ActionMode.Callback()
		{

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode)
			{

			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{

				return false;
			}

		});
	}
	public SecureEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initKeyboards(context);
		applyAttributes(context, attrs);
		new StringBuilder().append("[SecureEditText]").append(this.context.getClass().getSimpleName());
	}
	/**
	 * Without a window token there is nothing to hide from, so the call is skipped.
	 */
	private void hideSoftInput() {
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Opens the popup in a fixed starting state: lower case, the qwerty layout, reshuffled keys if
	 * random keys are on, and both mode flags false. It returns at once if no popup was built or
	 * if it is already showing.
	 */
	@SuppressLint("NewApi")
	private void showKeyboardPopup()
	{
		if (mKeyboardWindow == null
				|| (mKeyboardWindow != null && mKeyboardWindow.isShowing())
				|| (mKeyboardWindow != null && mKeyboardWindow.isShowing()))
		{
			return;
		}
		
		// The height comes from the measure(0, 0) call in applyAttributes.
		mKeyboardHeight = this.mKeyboardView.getMeasuredHeight();
		// This undoes the shift on every qwerty key whose label is a letter. Adding 0x20 to an
		// ASCII upper-case code gives the lower-case code, so 'A' (65) becomes 'a' (97).
		if(shifted)
	    {  
		   shifted = false;
		   List<Keyboard.Key> keysList =  mQwertyKeyboard.getKeys();
		   for (Keyboard.Key key: keysList) {
			   CharSequence c = key.label;
			   if(c !=null && isLowerCaseLetter(c.toString())) {
				   key.label = key.label.toString().toLowerCase();
				   key.codes[0] = key.codes[0] + 0x0020;
			   }
	       }
		   
	    }
		currentKeyboard = mQwertyKeyboard;
		// The keys are reshuffled each time the popup opens, so the key layout changes from one
		// showing to the next.
		if(randomKeys) {
			shuffleDigitKeys(currentKeyboard);
			shuffleLetterKeys(currentKeyboard);
		}
		mKeyboardView.setKeyboard(currentKeyboard);
		numberMode = false;
		symbolMode = false;
		int bottom = mKeyboardHeight;

		if(hasNavigationBar()) {
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
		}
        
		
		ColorDrawable dw = new ColorDrawable( getContext().getResources().getColor(R.color.kb_background_color) );
		mKeyboardWindow.setBackgroundDrawable(dw);
		
		// Without a host, the popup is placed at the top gravity so that its bottom sits at
		// keyboardOffsetY. For example, an offset of 1920 and a keyboard height of 600 put its top
		// at y 1320.
		if (mShowDialog != null)
		{
			mShowDialog.show(mKeyboardWindow);
		}
		else
		{
		 	mKeyboardWindow.showAtLocation(mDecorView, Gravity.TOP, 0, keyboardOffsetY-bottom);
		}
		
		
		mKeyboardWindow.update();
		
		if(mDecorView == null || mScrollView == null) {
			new StringBuilder().append("screenheigh: ").append(screenHeight).append(" StatusBarHeight: ").append(getStatusBarHeight(getContext()))
					       .append ("  getNavigationBarHeight(): ").append( getNavigationBarHeight());
		}
		
	}
	
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the stored window. mWindow is set only while
	 * attached, so calling this at any other time finds no window.
	 */
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {  
        Window win = mWindow;  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
    } 
	
	
	/**
	 * The gap between the real display height and the height the app gets is taken to be a
	 * navigation bar. For example, a real height of 2340 against an app height of 2210 returns
	 * true.
	 */
	@SuppressLint("NewApi")
	public boolean hasNavigationBar() {
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		Point realSize = new Point();
		display.getSize(size);
		display.getRealSize(realSize);
		boolean hideNavigation = realSize.y != size.y; // realSize.y == size.y means no navigation bar
		return hideNavigation;
	}
	/**
	 * The platform navigation_bar_height dimension, in pixels, or 0 when hasNavigationBar finds no
	 * gap.
	 */
	@SuppressLint("NewApi")
	private int getNavigationBarHeight() {
		if(hasNavigationBar()) {
			Resources resources = getContext().getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height",
					"dimen", "android");
			int height = resources.getDimensionPixelSize(resourceId);
			return height;
		} else {
			return 0;
		}
		
	}
	
	/**
	 * Needs an Activity context, because of the cast. The decor view captured here is the anchor
	 * that showKeyboardPopup passes to showAtLocation.
	 */
	@SuppressLint({"InlinedApi", "NewApi"})
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		mWindow = ((Activity) context).getWindow();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
			hideSoftInputOf(SecureEditText.this);
			}
		
		}).start();
		mDecorView = mWindow.getDecorView();
		// Keeping the system IME always hidden for the window stops it from opening alongside the
		// popup when the field takes focus.
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		
	
	}
	
	@Override public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Dismiss first; mKeyboardWindow and mKeyboardView are kept so the popup can show again after reattaching.
		dismissKeyboard();
		currentKeyboard = null;
		mDecorView = null;
		mScrollView = null;
		mWindow = null;
	}




	/**
	 * Flips the shift flag and changes the case of the letter keys: only the shuffled letter keys
	 * when random keys are on, otherwise every qwerty key. Subtracting 0x20 gives the upper-case
	 * code, for example 'q' (113) becomes 'Q' (81), and adding it back reverses that.
	 */
	private void toggleShift()  
	{  
		List<Keyboard.Key> keysList = new ArrayList<Keyboard.Key>(); ;
		if(randomKeys) {
			keysList = keyList;
		} else {
			keysList = mQwertyKeyboard.getKeys();
		}
		if(shifted)
		{  
		 shifted = false;
		 for (Keyboard.Key key: keysList) {
			 CharSequence c = key.label;
			 if(c !=null && isLowerCaseLetter(c.toString())) {
				 key.label = key.label.toString().toLowerCase();
				 key.codes[0] = key.codes[0] + 0x0020;
			 }
       }
	   
		 
		  
		}  
		else  
		{  
		 shifted = true;  
		 for (Keyboard.Key key: keysList) {
			 CharSequence c = key.label;
			 if(c !=null && isLowerCaseLetter(c.toString())) {
				 key.label = key.label.toString().toUpperCase();
				 key.codes[0] = key.codes[0] - 0x0020;
			 }
		 }
		}  
		
	}
	/**
	 * Each edit uses the selection start as the cursor. Codes not matched below, such as other
	 * negative values, change nothing.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes)
	{
		Editable editable = this.getText();
		int start = this.getSelectionStart();
		// Reset on every key so that a held flag from an earlier press does not carry over.
		deleteHeld = false;
		doneHeld = false;
		if (primaryCode == Keyboard.KEYCODE_DONE)        // Done
			{
				doneHeld = true;
				dismissKeyboard();
			}  
			else if (primaryCode == Keyboard.KEYCODE_DELETE) // Delete
			{
				deleteHeld = true;
				// Removes the one character before the cursor. With start 3, the range [2, 3) is
				// deleted; at start 0 nothing happens.
				if (editable != null && editable.length() > 0)
				{
					if (start > 0)
					{						
						editable.delete(start - 1, start);
					}
				}
			}else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				// The keyboard is set again after the case change so the view redraws the new
				// labels.
				toggleShift();
				currentKeyboard = mQwertyKeyboard;
				mKeyboardView.setKeyboard(currentKeyboard);
			}
			else if (primaryCode == -8)
			{
				// Switches between the number layout and qwerty. Leaving number mode also undoes
				// the shift, so qwerty comes back in lower case. Either way symbol mode ends.
				symbolMode = false;
				if ((numberMode))
				{
					
					numberMode = false;
					if (shifted)
					{
						toggleShift();
					}
					currentKeyboard = mQwertyKeyboard;
				}
				else
				{
					numberMode = true;
					currentKeyboard = mNumberKeyboard;
				}
				mKeyboardView.setKeyboard(currentKeyboard);
			}
			else if (primaryCode == -7) // toggle symbols
			{
				// Switches between the symbols layout and the number layout.
				if (symbolMode)
				{
					symbolMode = false;					
					currentKeyboard = mNumberKeyboard;
				}
				else
				{
					symbolMode = true;					
					currentKeyboard = mSymbolsKeyboard;
				}
				mKeyboardView.setKeyboard(currentKeyboard);
			}
			else if (primaryCode == 57419) // go left
			{  if(start <= 0) {
				return; 
			  }
				// Moves the cursor one place left; the check above keeps it from going below 0.
				int pst = start -1;
				setSelection(pst);
				return;
			}
			else if (primaryCode == 57421) // go right
			{   if( start >= editable.length()) {				
				return; 
			   }
				// Moves the cursor one place right; the check above keeps it from going past the
				// end of the text.
				int pst = start +1;
				setSelection(pst);
				return;
				
			}
			else if (primaryCode == -110) // insert euro symbol
			{
				editable.insert(start, "\u20ac");	// € sign
			}
			else if (primaryCode == -20000) // insert lira symbol
			{
				editable.insert(start, "\u20a4");	//₤ sign
			}
			else if (primaryCode == -50000) // insert yen symbol
			{
				editable.insert(start, "\u00a5");	//¥ sign
			}
			else if (primaryCode == -10000) // insert bullet point symbol
			{
				editable.insert(start, "\u2022");	//• sign
			}else if(primaryCode >= 0 && primaryCode <= 127) {
				// Codes 0 to 127 are inserted as the character with that code, so 65 inserts "A".
				String code = Character.toString((char)primaryCode).toString();
				editable.insert(start, code);
			}else if(primaryCode > 127) {
				// Higher codes insert the label of the first key in the current layout with that
				// primary code. If no key has that code, nothing is inserted.
				Keyboard.Key key = findKeyByCode(primaryCode);
				if (key == null) return;
				editable.insert(start, key.label);
			}
			
	}
	
	
	/**
	 * A linear scan of the current layout that compares only codes[0] and returns the first match.
	 * It returns null when there is no current layout or no key matches.
	 */
	private Keyboard.Key findKeyByCode(int code) {
		Keyboard.Key key = null;
		if(currentKeyboard != null) {
			List<Keyboard.Key> keyList = currentKeyboard.getKeys();
			int n = keyList.size();
			for(int i =0;i < n;i++) {
				key = keyList.get(i);
				if(key.codes[0] == code) {
					return key;
				}
			}
		}
		return null;
	}
	
	
	@SuppressLint({"ResourceAsColor", "NewApi"})
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// Back only closes the popup and consumes the event, which runs the dismiss listener.
			// With the popup closed, Back goes on to the normal handling.
			if (mKeyboardWindow != null && mKeyboardWindow.isShowing())
			{
				mKeyboardWindow.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}
	
	
	
	/**
	 * super runs first so the touch still places the cursor. The method always returns true, so
	 * the touch is never passed on to other handlers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		super.onTouchEvent(ev);
		this.requestFocus();
		this.requestFocusFromTouch();
		this.setCursorVisible(true);
		// The system IME is hidden on a separate thread. The popup is then opened only if a popup
		// was built and it is not already showing.
		if(keyboardEnabled) {
			new Thread(new Runnable()
			{
	
				@Override
				public void run()
				{
				SecureEditText.hideSoftInputOf(SecureEditText.this);
				}
			
			}).start();
			if (mKeyboardWindow != null && !mKeyboardWindow.isShowing() )
			{
				showKeyboardPopup();
			} 
		}
		
		return true;
	}
	
	/**
	 * apply custom attributes from layout xml
	 */
	 
	private void applyAttributes(Context context, AttributeSet attrs) {
        // Without the keyboard xml attribute, no keyboard view or popup is created and
        // keyboardEnabled is false, so touches only focus the field.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.keyboard);
        if (a.hasValue(R.styleable.keyboard_xml)) {
        	keyboardEnabled = true;
        	int keysXml = a.getResourceId(R.styleable.keyboard_xml, 0);
        	currentKeyboard = new Keyboard(context, keysXml);
        	mKeyboardView = (SecureKeyboardView)LayoutInflater.from(context).inflate(R.layout.mykeyboardview, null);
			mKeyboardView.setContext(this.context);
        	// When the attribute asks for random keys, the layout from the xml attribute is
        	// replaced by the qwerty layout from initKeyboards and shuffled. When it asks for no
        	// random keys, the letter-only qwerty layout is loaded.
        	if (a.hasValue(R.styleable.keyboard_randomkeys)) {
        	  randomKeys = a.getBoolean(R.styleable.keyboard_randomkeys, true);
			  if (randomKeys) {
					currentKeyboard = mQwertyKeyboard;
					shuffleDigitKeys(currentKeyboard);
					shuffleLetterKeys(currentKeyboard);
				} else {
					mQwertyKeyboard = new Keyboard(context, R.xml.qwerty_letter);
				}
        	}
        	if (!a.hasValue(R.styleable.keyboard_copy)) {
            	a.getBoolean(R.styleable.keyboard_copy, false);
        	}
        
        	// The input type must match exactly: number with the decimal flag, or plain number.
        	// Any other number flags match neither, and the letter layout stays.
        	if(getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)){ 
				mQwertyKeyboard = new Keyboard(context, R.xml.number_decimal);
			} else if(getInputType() == InputType.TYPE_CLASS_NUMBER){
				mQwertyKeyboard = new Keyboard(context, R.xml.number);
			}
        	
        	mKeyboardView.setKeyboard(currentKeyboard);
			mKeyboardView.setContext(this.context);
	        mKeyboardView.setEnabled(true);
	        mKeyboardView.setPreviewEnabled(false);
	        mKeyboardView.setOnKeyboardActionListener(this);
		    // The popup fills the width and wraps its height. measure(0, 0) sizes the view before
		    // it is ever shown, so showKeyboardPopup can read its height.
		    mKeyboardWindow = new PopupWindow(mKeyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        mKeyboardWindow.setAnimationStyle(R.style.AnimationFade);
	        mKeyboardView.measure(0, 0);
	        mKeyboardHeight = mKeyboardView.getMeasuredHeight();
	        
	        mKeyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// The offset is zeroed after it is undone, so a second dismiss does not scroll
					// again. The host is told of every dismiss.
					if (getScrollOffset(SecureEditText.this) > 0) {
						int offset = getScrollOffset(SecureEditText.this);
                        setScrollOffset(SecureEditText.this, 0);
						if (getScrollView(SecureEditText.this) != null) {
							getScrollView(SecureEditText.this).scrollBy(0, -offset);
						}
					}
					if (getDialogOf(SecureEditText.this) != null) {
					   getDialogOf(SecureEditText.this).hide(getPopupOf(SecureEditText.this));
					}
					
				}
			});
        } else {
        	keyboardEnabled = false;
        } 
        
        a.recycle();
      
    }
	
	private void initKeyboards(Context context) {
		// randomKeys still has its default value here, since the attributes have not been read
		// yet.
		if(randomKeys) {
			mQwertyKeyboard = new Keyboard(context, R.xml.qwerty);
		} else {
			mQwertyKeyboard = new Keyboard(context, R.xml.qwerty_letter);
		}
		
		mNumberKeyboard = new Keyboard(context, R.xml.qwerty_number);
		mSymbolsKeyboard = new Keyboard(context, R.xml.qwerty_symbol);
		
		// Fills the static height fields, which are shared by every instance.
		measureScreenHeight(context);
		
		this.setLongClickable(false);		
		// IME_FLAG_NO_EXTRACT_UI stops a full-screen extract editor from opening. Long-click and
		// the action mode are turned off, and the cursor is moved to the end of any existing text.
		this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// disable action mode
		this.disableActionMode();
		if (this.getText() != null) {
			this.setSelection(this.getText().length());
		}
		// Losing focus closes the popup, so it cannot stay open over another field.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					SecureEditText.dismissKeyboardOf(SecureEditText.this);
				}
			}
		});
	        
	}
	
	@Override
	public void setOnKeyListener(OnKeyListener l)
	{
		super.setOnKeyListener(l);
	}

	/**
	 * dismiss runs the popup's dismiss listener, which scrolls the view back and notifies the
	 * host. Undoing the shift afterwards makes the next showing start in lower case.
	 */
	private void dismissKeyboard()
	{
		if (mKeyboardWindow != null && mKeyboardWindow.isShowing())
		{
			mKeyboardWindow.dismiss();
		}
		if(this.shifted) {
			toggleShift();
		}
		
	}
	
	/**
	 * While the delete or done key is held down, its flag stays set until onRelease.
	 */
	@Override
	public void onPress(int primaryCode) {
		Keyboard.Key key = findKeyByCode(primaryCode);
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			deleteHeld = true;
		} else if (primaryCode == Keyboard.KEYCODE_DONE) {
			doneHeld = true;
		}
	}
	@Override
	public void onRelease(int primaryCode) {
		Keyboard.Key key = findKeyByCode(primaryCode);
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			deleteHeld = false;
		} else if (primaryCode == Keyboard.KEYCODE_DONE) {
			doneHeld = false;
		}
	}
	@Override
	public void onText(CharSequence text)
	{
		
	}
	/**
	 * Each swipe clears both held flags.
	 */
	@Override
	public void swipeDown()
	{
		deleteHeld = false;
		doneHeld = false;
		
	}
	@Override
	public void swipeLeft()
	{
		deleteHeld = false;
		doneHeld = false;
		
	}
	@Override
	public void swipeRight()
	{
		deleteHeld = false;
		doneHeld = false;
		
	}
	@Override
	public void swipeUp()
	{
		deleteHeld = false;
		doneHeld = false;
	}
	


	/**
	 * True for a one-character label that is an ASCII letter, such as "q"; false for "?" or "5".
	 */
	private boolean isLetter(String text)
	{
		 return ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(text) > -1);
	}
	
	/**
	 * The text is lowered before the search, so an upper-case label such as "Q" passes too. Shift
	 * handling relies on this to find letter keys in either case.
	 */
	private boolean isLowerCaseLetter(String text)
	{
		 return ("abcdefghijklmnopqrstuvwxyz".indexOf(text.toLowerCase()) > -1);
	}
	
	private boolean isDigit(String text)
	{
		 return ("0123456789".indexOf(text) > -1);
	}
	
	/**
	 * Collects the letter keys, shuffles their code and label pairs, and writes the pairs back
	 * onto the same keys. The key positions stay fixed; only what each key shows and sends
	 * changes.
	 */
	private void shuffleLetterKeys(Keyboard keyboard) {
		if(keyboard == null) {
			return;
		}
		List<Keyboard.Key> keysList = keyboard.getKeys();		
		List<Keyboard.Key> letterKeyList = new ArrayList<Keyboard.Key>();
		int size  = keysList.size();
		for(int i = 0;i < size;i++) {
			Keyboard.Key key =  keysList.get(i);
			CharSequence c = key.label;
			if(c !=null && isLetter(c.toString())) {
				letterKeyList.add(key);
			}
		}
		
		int n = letterKeyList.size();
		// Copies of the pairs are drawn from a separate list, so the original keys can be
		// overwritten safely later.
		List<KeyModel> shuffliedKeyList = new ArrayList<KeyModel>();
		
		List<KeyModel> sourceKeyList = new LinkedList<KeyModel>();
		for(int i = 0; i < n;i++){			
			sourceKeyList.add(new KeyModel(letterKeyList.get(i).codes[0], ((Keyboard.Key)letterKeyList.get(i)).label.toString()));				
		}
		
		Random rand = new SecureRandom();
		rand.nextInt();
		rand.setSeed(SystemClock.currentThreadTimeMillis());
		// Each step takes a random one of the n - i pairs left and removes it. For example, [a, b,
		// c] with j = 1, 0, 0 gives [b, a, c].
		for (int i=0;i<n;i++) {
			int j = rand.nextInt(n-i); 
			KeyModel kes = (KeyModel)sourceKeyList.get(j);
			shuffliedKeyList.add(new KeyModel(kes.getCode(),kes.getLable()));
			sourceKeyList.remove(j);
			
		}
		
		int len = letterKeyList.size();
		// The i-th letter key receives the i-th shuffled pair, both its label and its primary
		// code.
		for (int i = 0 ;i < len;i++) {
			Keyboard.Key key = letterKeyList.get(i);
			KeyModel keyModel = (KeyModel)shuffliedKeyList.get(i);
			key.label = keyModel.getLable();
			key.codes[0] = keyModel.getCode();
		}
		// toggleShift uses this list when random keys are on.
		keyList = letterKeyList;
	}
	
	/**
	 * Works like shuffleLetterKeys, but the pairs are built from the count of digit keys instead
	 * of read from the keys themselves.
	 */
	private void shuffleDigitKeys(Keyboard keyboard) {
		if(keyboard == null) {
			return;
		}
		List<Keyboard.Key> keysList = keyboard.getKeys();		
		List<Keyboard.Key> digitKeyList = new ArrayList<Keyboard.Key>();
		int size  = keysList.size();
		for(int i = 0;i < size;i++) {
			Keyboard.Key key =  keysList.get(i);
			CharSequence c = key.label;
			if(c !=null && isDigit(c.toString())) {
				digitKeyList.add(key);
			}
		}
		
		int n = digitKeyList.size();
		List<KeyModel> shuffliedKeyList = new ArrayList<KeyModel>();
		
		List<KeyModel> sourceKeyList = new LinkedList<KeyModel>();
		for(int i = 0; i < n;i++){			
			// i + 48 is the ASCII code of digit i. With ten digit keys, the pairs are "0" to "9"
			// with codes 48 to 57.
			sourceKeyList.add(new KeyModel(i+48, i+""));				
		}
		
		Random rand = new SecureRandom();
		rand.nextInt();
		rand.setSeed(SystemClock.currentThreadTimeMillis());
		for (int i=0;i<n;i++) {
			int j = rand.nextInt(n-i); 
			KeyModel kes = (KeyModel)sourceKeyList.get(j);
			shuffliedKeyList.add(new KeyModel(kes.getCode(),kes.getLable()));
			sourceKeyList.remove(j);
			
		}
		
		int len = digitKeyList.size();
		for (int i = 0 ;i < len;i++) {
			Keyboard.Key key = digitKeyList.get(i);
			KeyModel keyModel = (KeyModel)shuffliedKeyList.get(i);
			key.label = keyModel.getLable();
			key.codes[0] = keyModel.getCode();
		}
	}
	
	
	/**
	 * Fills screenHeight and the static displayHeight and keyboardOffsetY. The keyboard bottom is
	 * therefore the display height minus the vendor bar height.
	 */
	private void measureScreenHeight(Context context)
	{
		
		DisplayMetrics displaysMetrices = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getRealMetrics(displaysMetrices);
		
		// Both values start from the real display metrics; displayHeight may then be replaced
		// below.
		displayHeight = screenHeight = displaysMetrices.heightPixels;
		try {
	        // includes window decorations (statusbar bar/menu bar)
	    	  boolean found = false;
		      // Looks for a declared getRawHeight method on the Display class and otherwise uses
		      // getHeight. If reflection throws, displayHeight keeps the real metrics height.
		      Method[] ms  = display.getClass().getDeclaredMethods();     
		      Method mRawHeight = null;  
		       for(Method method : ms )  
		       {  
		           if("getRawHeight".equals(method.getName()))  
		           {  
		        	  found = true;
		        	  mRawHeight = method;
		              break;  
		           }  
		       }
		       if(found) {
		    	  displayHeight =  (Integer) mRawHeight.invoke(display);
		       }else{
		    	  Method mGetHeight = display.getClass().getDeclaredMethod("getHeight");
		          if(mGetHeight != null) {
		        	   displayHeight =  (Integer) mGetHeight.invoke(display);
				       } 
		         }				      
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		// getSmartBarHeight returns 0 on most devices, so keyboardOffsetY is then the display
		// height itself.
		int statusBarHeight = getSmartBarHeight(this.context);
		displayHeight = displayHeight - statusBarHeight;
		keyboardOffsetY = displayHeight;
	
	}
	
	

}
