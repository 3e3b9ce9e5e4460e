/*
 * Wraps the private preferences file "EbuyPreferences" as a process-wide singleton with typed
 * get/put pairs, single-key removal, clearing, and storage of Serializable objects as Base64 text.
 * init must run with the Application before any other method, because every read and write goes
 * through mPreferences. Objects are stored in two ways: the deprecated
 * putPreferencesObj/getPreferencesObj pair uses the project's own Base64 util, while
 * putObject/getObject use android.util.Base64. A stored object should be read back with the getter
 * from the same pair.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Base64;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences存储
 */
public class SuningSP {

    private static SuningSP mInstance;
    /**
     * Null until init runs; any get or put before then throws NullPointerException.
     */
    private SharedPreferences mPreferences;

    public static SuningSP getInstance() {
        if (mInstance == null) {
            synchronized (SuningSP.class) {
                if (mInstance == null) {
                    mInstance = new SuningSP();
                }
            }
        }
        return mInstance;
    }

    /**
     * Goes through getInstance, so init also creates the singleton; calling it again replaces the
     * preferences object.
     */
    public static void init(Application application) {
        getInstance().mPreferences = application.getSharedPreferences("EbuyPreferences",
                Context.MODE_PRIVATE);
    }

    private SuningSP() {
    }

    // 使用apply方法来提交编辑，同步提交到内存，异步提交到硬盘，而且减少多并发的等待情况

    public void putPreferencesVal(String key, boolean value) {
        Editor edit = mPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Each getter returns defValue when the key is absent; SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public boolean getPreferencesVal(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putPreferencesVal(String key, int value) {
        Editor edit = mPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public int getPreferencesVal(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putPreferencesVal(String key, long value) {
        Editor edit = mPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public long getPreferencesVal(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putPreferencesVal(String key, float value) {
        Editor edit = mPreferences.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public float getPreferencesVal(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);

    }

    public void putPreferencesVal(String key, String value) {
        Editor edit = mPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getPreferencesVal(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * 序列化对象后以Base64字符串保存
     */
    @Deprecated
    public void putPreferencesObj(String key, Object object) {

        // A null object writes nothing, so any earlier value under the key stays in place.
        if (object == null){
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // The whole object graph must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, which is logged and nothing is stored.
            oos.writeObject(object);
            String productBase64 = new String(Base64.encode(baos.toByteArray()));
            putPreferencesVal(key, productBase64);
        } catch (IOException e) {
            SuningLog.e("putPreferencesObj", e);
        } finally {
            // Both streams are closed in finally whether or not serialization succeeded, each with
            // its own catch so one failure does not skip the other.
            try {
                baos.close();
            } catch (IOException e) {
                SuningLog.e("putPreferencesObj", e);
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    SuningLog.e("putPreferencesObj", e);
                }
            }
        }

    }

    /**
     * 读取以Base64字符串保存的序列化对象
     */
    @Deprecated
    public Object getPreferencesObj(String key) {
        // 这里获取的是序列化后的再经过64位转码的字符串
        String productBase64 = getPreferencesVal(key, "");
        // A missing key reads back as "" and gives null, the same result as a failed read.
        if (TextUtils.isEmpty(productBase64)) {
            return null;
        }

        byte[] base64;
        try {
            // 这里把字符串进行64位解码
            base64 = Base64.decode(productBase64);
        } catch (Exception e) {
            // Text that cannot be decoded returns null without logging.
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis;
        Object o = null;
        try {
            bis = new ObjectInputStream(bais);
            try {
                // 这里我们得到的是反序列化后得到的特定的对象
                o = bis.readObject();
            } catch (ClassNotFoundException e) {
                // A class missing at read time leaves o null, but execution continues so the
                // streams are still closed.
                SuningLog.e("getPreferencesObj", e);
            }
            bis.close();
            bais.close();
        } catch (StreamCorruptedException e) {
            SuningLog.e("getPreferencesObj", e);
        } catch (IOException e) {
            SuningLog.e("getPreferencesObj", e);
        }

        return o;
    }

    /**
     * 序列化对象后以Base64字符串保存
     */
    public void putObject(String key, Object obj) {

        // An empty or null key, or a null object, returns without writing anything.
        if(TextUtils.isEmpty(key)){
            return;
        }

        if(obj==null){
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // 把对象写到流里
            oos.writeObject(obj);
            // Flag 0 is Base64.DEFAULT, which pads and wraps lines; getObject decodes with the
            // same flag.
            String serStr = new String(android.util.Base64.encode(baos.toByteArray(), 0));
            Editor editor = mPreferences.edit();
            editor.putString(key, serStr);
            editor.apply();
        } catch (IOException e) {
            SuningLog.e("putObject", e);
        } finally {
            try {
                baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                SuningLog.e("putObject", e);
            }
        }

    }

    /**
     * 读取以Base64字符串保存的序列化对象
     */
    public <T> T getObject(String key) {
        // Using null as the default makes a missing key return null through the isEmpty check.
        String productBase64 = mPreferences.getString(key, null);

        if (TextUtils.isEmpty(productBase64)){
            return null;
        }

        // 读取字节
        byte[] base64 = android.util.Base64.decode(productBase64, 0);
        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = null;
        try {
            // 再次封入
            ois = new ObjectInputStream(bais);
            // 返回产生的对象
            return (T) ois.readObject();
        } catch (StreamCorruptedException e) {
            SuningLog.e("getObject", e);
        } catch (IOException e) {
            SuningLog.e("getObject", e);
        } catch (ClassNotFoundException e) {
            SuningLog.e("getObject", e);
        } finally {
            try {
                bais.close();
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                SuningLog.e("getObject", e);
            }
        }
        // Reached only after one of the caught failures; the streams have already been closed in
        // finally.
        return null;
    }

    public void clearAll() {
        Editor editor = mPreferences.edit();
        // Removes every key in the "EbuyPreferences" file, including values written by other code
        // using the same file.
        editor.clear();
        editor.apply();
    }

    public void removeSP(String key) {
        Editor editor = mPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
