/*
 * Holds one person's fixed details plus a map of extra named values, and is serialized whole by
 * PersonStore. newInstance gives each person a random UUID and stamps the creation and update
 * times. Every typed put moves the update time forward. getFingerPrint2 digests the fixed fields
 * into a key.
 */
package oms.mmc.user;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import oms.mmc.codec.DataEncoder;

/**
 * One person record: the fixed columns PersonStore indexes, plus named extra values. PersonStore
 * keeps the whole object serialized.
 */
public class PersonMap implements Serializable {
    /**
     * Java serialization compares this value on reading, and a different value makes stored copies
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Format version stamped into each new person; it is separate from serialVersionUID.
     */
    private static final int VERSION = 1;

    private final String id;
    private final String name;
    private final int gender;
    private final long dateTime;
    private final int type;
    private final String appId;
    private final int version;
    private final long createTime;
    private long updateTime;
    /**
     * Values are stored as the boxed types their putters take, which the getters rely on.
     */
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private PersonMap(String name, int gender, long dateTime, int type, String appId) {
        // A random id, so two people with identical details still differ in id and therefore in
        // fingerprint.
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.gender = gender;
        this.dateTime = dateTime;
        this.type = type;
        this.appId = appId;
        this.version = VERSION;
        this.createTime = System.currentTimeMillis();
        this.updateTime = createTime;
    }

    public static PersonMap newInstance(String name, int gender, long dateTime, int type, String appId) {
        return new PersonMap(name, gender, dateTime, type, appId);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public long getDateTime() {
        return dateTime;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getAppId() {
        return appId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Digest of the person's fixed fields; the pay pages key a person's orders by it.
     */
    public String getFingerPrint2() {
        // For example, id u, name A, gender 1, dateTime 0, type 2 and appId a give "u|A|1|0|2|a"
        // before encoding.
        String text = id + "|" + name + "|" + gender + "|" + dateTime + "|" + type + "|" + appId;
        try {
            return DataEncoder.encode(text.getBytes("UTF-8"));
        } catch (IOException e) {
            // Falls back to the bare id, which is still unique per person.
            return id;
        }
    }

    private void put(String key, Object value) {
        values.put(key, value);
        // The update time changes on every put, even when the value stays the same.
        updateTime = System.currentTimeMillis();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /** Null when the key was never put. */
    public String getString(String key) {
        Object value = values.get(key);
        // Any stored type comes back as text, so an int 5 reads as "5".
        return value == null ? null : String.valueOf(value);
    }

    /** 0 when the key was never put. */
    public int getInt(String key) {
        Object value = values.get(key);
        // Only an Integer counts; a String or boolean stored under this key reads as 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** False when the key was never put. */
    public boolean getBoolean(String key) {
        // Only a stored Boolean true gives true, so the string "true" gives false.
        return Boolean.TRUE.equals(values.get(key));
    }
}
