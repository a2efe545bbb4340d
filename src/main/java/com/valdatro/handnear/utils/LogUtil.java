/*
 * Writes log lines to the Android log, under the fixed "O2O" tag or a tag the caller chooses, and
 * can also show a long toast. Every log call is gated by the shared static enabled flag. The
 * untagged message methods pass their text through buildLogMessage, which reads the call stack to
 * prefix the caller's simple class and method name. The *Tag methods and the Throwable-only
 * methods write their text as given, with no prefix.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil
{
    /**
     * Public and static, so setting it false from anywhere silences every log call. The toast in
     * toastAndLog is not affected.
     */
    public static boolean enabled = true;

    /**
     * The toast depends only on isShown and still appears when enabled is false. ctx is used only
     * when isShown is true.
     */
    public static void toastAndLog(String sMessage,boolean isShown,Context ctx)
    {
        // 是否显示Toast提醒
        if(isShown)
        {
            Toast.makeText(ctx, sMessage, Toast.LENGTH_LONG).show();
        }

        if(enabled)
        {
            // 输出log
            Log.v("O2O",buildLogMessage(sMessage));
        }
    }

    public static void logVerbose(String sMessage)
    {
        if(enabled)
        {
            Log.v("O2O", buildLogMessage(sMessage));
        }
    }

    public static void logDebug(String sMessage, Throwable aTr)
    {
        if(enabled)
        {
            Log.d("O2O", buildLogMessage(sMessage), aTr);
        }
    }

    public static void logInfo(String sMessage)
    {
        if(enabled)
        {
            Log.i("O2O", buildLogMessage(sMessage));
        }
    }

    public static void logError(String sMessage, Throwable aTr)
    {
        if(enabled)
        {
            Log.e("O2O", buildLogMessage(sMessage), aTr);
        }
    }


    /**
     * Logs an empty message with no caller prefix, so only the throwable's stack trace shows where
     * the warning came from.
     */
    public static void logWarning(Throwable aTr) {
        if (enabled) {
            Log.w("O2O", "", aTr);
        }
    }

    public static void logErrorTag(String strTag,String msg)
    {
        if (enabled)
        {
            Log.e(strTag,msg);
        }
    }

    public static void logErrorThrowable(Throwable e)
    {
        if(enabled)
        {
            Log.e("O2O", "", e);
        }
    }

    public static void logInfoTag(String strTag,String msg)
    {
        if (enabled)
        {
            Log.i(strTag,msg);
        }
    }

    public static void logVerboseTag(String strTag,String msg)
    {
        if (enabled)
        {
            Log.v(strTag,msg);
        }
    }

    public static void logDebugTag(String strTag,String msg)
    {
        if (enabled)
        {
            Log.d(strTag, msg);
        }
    }


    /**
     * Format the log message with the current class and method name.
     *
     * @param sMessage the message to log
     * @return the message prefixed with the caller's class and method name
     */
    protected static String buildLogMessage(String sMessage)
    {
        // Frame 0 is buildLogMessage itself and frame 1 is the LogUtil method that called it, so
        // index 2 is the app code that called that method. Reaching buildLogMessage through one
        // more helper layer would shift this frame and name the wrong caller.
        StackTraceElement callerElement = new Throwable().
                fillInStackTrace().getStackTrace()[2];

        String sLogMessage;

        try {
            String fullName = callerElement.getClassName();

            int startIndex = fullName.lastIndexOf(".");
            int endIndex = fullName.length();

            // Keeps only the simple class name, e.g. "com.valdatro.handnear.utils.ShopInfoManager"
            // becomes "ShopInfoManager"; with no dot, lastIndexOf gives -1 and the whole name is
            // kept.
            sLogMessage = fullName.substring(startIndex + 1, endIndex) +
                    "." +
                    callerElement.getMethodName() +
                    "(): " +
                    sMessage;
        } catch (Exception e) {
            // Falls back to the fully qualified class name if trimming it to the simple name
            // throws.
            sLogMessage = callerElement.getClassName() +
                    "." +
                    callerElement.getMethodName() +
                    "(): " +
                    sMessage;
        }

        return sLogMessage;
    }
}
