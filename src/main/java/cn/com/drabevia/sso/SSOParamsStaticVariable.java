/*
 * Holds the latest launch intent so other classes can read it.
 */
package cn.com.drabevia.sso;

import android.content.Intent;

public class SSOParamsStaticVariable {
	public static Intent intent;
}
