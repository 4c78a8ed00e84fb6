/*
 * Finds an Android resource id by reflection on the generated com.welrator.sdk.R class, and reads
 * string resources through that id; any failure in the lookup yields 0.
 */
package com.welrator.sdk.core.util;

import android.content.Context;

public class ResourceLookup {
    public static int getResourceId(String pVariableName, String name){
        try {
            Class<?> res = Class.forName("com.welrator.sdk.R");
            Class<?>[] classes = null;
            classes = res.getClasses();
            Class<?> desireClass = null;

            for(Class<?> cls : classes)
                if(cls.getName().split("\\$")[1].equals(pVariableName)) {
                    desireClass = cls;
                    break;
                }

            if(desireClass != null)
                return desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getString(Context context, String pVariableName, String name){
        return context.getString(getResourceId(pVariableName, name));
    }
}
