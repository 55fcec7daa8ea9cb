/*
 * A lazily created shared instance maps views to spoken text in a WeakHashMap, so an entry lasts
 * only while its view is strongly reachable elsewhere. Storing text also attaches a delegate that
 * looks the text up whenever the system builds node info or fills an event, so a later call for
 * the same view changes what is announced.
 */
package cn.com.drabedor.commonlib;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewAccessibilityManager {
    private static ViewAccessibilityManager viewAccessibilityManager;
    private Map<View, String> accessibilityMap;
    private String desc;

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized ViewAccessibilityManager getInstance() {
        if (viewAccessibilityManager == null) {
            viewAccessibilityManager = new ViewAccessibilityManager();
        }
        return viewAccessibilityManager;
    }

    /**
     * An empty or null description leaves the map and the view's delegate untouched; otherwise the
     * suffix is appended, for example "Play" with ", button" gives "Play, button".
     */
    public void setViewAccessibilityDescribe(View view, String description, String suffix) {
        if (this.accessibilityMap == null) {
            this.accessibilityMap = new WeakHashMap<>();
        }
        if (!TextUtils.isEmpty(description)) {
            if (TextUtils.isEmpty(suffix)) {
                this.desc = description;
            } else {
                this.desc = description + suffix;
            }
            this.accessibilityMap.put(view, this.desc);
            // Each call replaces any delegate the view already had.
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    CharSequence charSequence = (CharSequence) ViewAccessibilityManager.this.accessibilityMap.get(view);
                    // With no stored text, only the default node info from super remains.
                    if (!TextUtils.isEmpty(charSequence)) {
                        accessibilityNodeInfo.setText(charSequence);
                        accessibilityNodeInfo.setContentDescription(charSequence);
                    }
                }

                public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
                    super.onPopulateAccessibilityEvent(view, accessibilityEvent);
                    CharSequence charSequence = (CharSequence) ViewAccessibilityManager.this.accessibilityMap.get(view);
                    if (!TextUtils.isEmpty(charSequence)) {
                        accessibilityEvent.getText().add(charSequence);
                        accessibilityEvent.setContentDescription(charSequence);
                    }
                }
            });
        }
    }
}
