/*
 * Static logging helpers that write to the Android log under one fixed tag. d and v prefix each
 * message with the caller's class, method and line, found by walking the current thread's stack
 * trace, while e logs the message bare.
 */
package com.melrevia.selections.loging;

import android.text.TextUtils;
import android.util.Log;

public class L {

    public static void d(String message)  {
        Log.d("myLogs", getLocation() + message);
    }
    
    public static void v(String message) {
        Log.v("myLogs", getLocation() + message);
    }
    
    public static void e(String message) {
        Log.e("myLogs", message);
    }
    
    private static String getLocation() {  
        final String className = L.class.getName();  
        final StackTraceElement[] traces = Thread.currentThread().getStackTrace();  
        boolean found = false;  
      
        for (int i = 0; i < traces.length; i++) {  
            StackTraceElement trace = traces[i];  
            try {  
                if (found) {  
                    if (!trace.getClassName().startsWith(className)) {  
                        Class<?> clazz = Class.forName(trace.getClassName());  
                        return "[" + getClassName(clazz) + ":" + trace.getMethodName() + ":" + trace.getLineNumber() + "]: ";  
                    }  
                } else if (trace.getClassName().startsWith(className)) {  
                    found = true;  
                    continue;  
                }  
            } catch (ClassNotFoundException e) {  
                // skip frames whose class cannot be loaded
            }  
        }  
      
        return "[]: ";
    }  

    /**
     * Anonymous classes have an empty simple name, so the search climbs to the enclosing class
     * until it finds a named one. It returns an empty string once there is no enclosing class.
     */
    private static String getClassName(Class<?> clazz) {  
        if (clazz != null) {  
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {  
                return clazz.getSimpleName();  
            }  
            
            return getClassName(clazz.getEnclosingClass());  
        }  
      
        return "";
    }
    
}
