/*
 * Stores and reads values in the private SharedPreferences file "sp_data", passing non-empty
 * strings through CryptoUtil on the way in and on the way out. The public put, get and remove
 * methods fix the file name and delegate to private helpers. put and remove write through
 * EditorCompat, which prefers apply and falls back to commit. On reading, the runtime type of the
 * default value decides which typed getter is used, so callers pass a default of the type that was
 * stored.
 */
package com.welrator.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtil {
    public static void put(Context context, String key, Object value) {
        putValue(context, "sp_data", key, value);
    }

    private static void putValue(Context ctx, String fileName, String key, Object object) {
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            String str = (String) object;
            // Empty strings are stored as they are; only non-empty strings go through CryptoUtil.
            // getValue follows the same split, so an empty value is never decoded.
            if (TextUtils.isEmpty(str)) {
                editor.putString(key, str);
            } else {
                editor.putString(key, CryptoUtil.encrypt(str));
            }
        } else if (object instanceof Integer) {
            editor.putInt(key, ((Integer) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) object).booleanValue());
        } else if (object instanceof Float) {
            editor.putFloat(key, ((Float) object).floatValue());
        } else if (object instanceof Long) {
            editor.putLong(key, ((Long) object).longValue());
        } else {
            // Any other type is stored as its toString text, without encryption.
            editor.putString(key, object.toString());
        }

        EditorCompat.applyOrCommit(editor);
    }

    /**
     * The result is boxed: get(ctx, key, 0) returns an Integer and get(ctx, key, "abc") a
     * decrypted String, so cast it to the default's type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return getValue(context, "sp_data", key, defaultObject);
    }

    private static Object getValue(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            String str = sp.getString(key, (String) defaultObject);
            // An empty stored value, or an empty default returned for a missing key, comes back
            // unchanged without a decrypt call.
            if (TextUtils.isEmpty(str)) {
                return str;
            } else {
                return CryptoUtil.decrypt(sp.getString(key, (String) defaultObject));
            }
        } else if (defaultObject instanceof Integer) {
            return Integer.valueOf(sp.getInt(key, ((Integer) defaultObject).intValue()));
        } else if (defaultObject instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean) defaultObject).booleanValue()));
        } else if (defaultObject instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float) defaultObject).floatValue()));
        } else if (defaultObject instanceof Long) {
            return Long.valueOf(sp.getLong(key, ((Long) defaultObject).longValue()));
        }

        // Reached for a null default or a default of any type other than the five above, without
        // reading the file.
        return null;
    }

    public static void remove(Context context, String key) {
        removeFromFile(context, "sp_data", key);
    }

    public static void removeFromFile(Context ctx, String fileName, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used; if the Editor class has no apply method
         * this stays null and every write falls back to commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background without waiting.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Reached when apply is unavailable or its reflective call threw; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
