/* Stand-in for the cocos2d-x engine's Lua bridge (the engine is not served): there is no Lua, so each
 * call is logged with its handle and value, showing what Lua would get. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void retainLuaFunction(int luaFunctionId) {
		Log.d(TAG, "retain " + luaFunctionId);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "release " + luaFunctionId);
	}

	/**
	 * Returns nothing; the engine's native method returns an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "call " + luaFunctionId + " " + value);
	}
}
