package com.galnenia.eternal.screenshot;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class Screenshot {

	/**
	 * Called by the engine: copies (moveMode false) or moves (moveMode true) the file at srcPath into the
	 * gallery as destName, on its own thread. The outcome is sent to the engine's callbackTargetObjectPath
	 * object and callbackMethodName method: "success:" + destName, or "error:" + destName + ":" + the
	 * error text.
	 */
	public static void CopyFile(Context context, String srcPath, String destName,
			String callbackTargetObjectPath, String callbackMethodName, boolean moveMode) {
		ScreenshotTask_CopyFile task = new ScreenshotTask_CopyFile();
		task.m_context = context;
		task.m_srcPath = srcPath;
		task.m_destName = destName;
		task.m_callbackTargetObjectPath = callbackTargetObjectPath;
		task.m_callbackMethodName = callbackMethodName;
		task.m_moveMode = moveMode;
		task.start();
	}

	static void UnitySendSuccessMessage(String callbackTargetObjectPath, String callbackMethodName, String destName) {
		UnityPlayer.UnitySendMessage(callbackTargetObjectPath, callbackMethodName, "success:" + destName);
	}

	static void UnitySendErrorMessage(String callbackTargetObjectPath, String callbackMethodName, String destName,
			String errorMessage) {
		UnityPlayer.UnitySendMessage(callbackTargetObjectPath, callbackMethodName, "error:" + destName + ":" + errorMessage);
	}
}
