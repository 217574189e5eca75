/*
 * Keeps one device id in a static cache and hands it out. resolveDeviceId registers each incoming
 * DeviceInfo and records its key. It fills the cache on the first call, returns the cached id at
 * once, and rebuilds the id on a background thread when the key is new or the cache was just
 * filled. Id creation is serialized on createLock.
 */
package com.mob.commons.a;

import android.text.TextUtils;

import com.mob.commons.CommonsUtils;
import com.mob.commons.DeviceInfo;
import com.mob.commons.SdkState;

import java.util.HashSet;

/** DeviceId 的临时缓存 */
public final class DeviceIdCache {

    /** 用于生产DeviceId的锁 */
    private static Object createLock = new Object();
    /** 临时结果存储 */
    static String        deviceId;
    /** 已经处理过的设备信息集合 */
    private static HashSet<String> uploadedIds   = new HashSet<String>();

    /** 获取设备id */
    public static String getDeviceId() {
        // On a miss the provider's id is returned but never stored in the cache.
        if (deviceId != null) {
            return deviceId;
        }
        return new DeviceIdProvider().getDeviceId(true, true);
    }

    /** 获取设备id，遇到新的设备信息或首次读取时在后台重新生成 */
    public static synchronized String resolveDeviceId(final DeviceInfo deviceInfo) {
        boolean shouldRefresh = false;
        if (deviceInfo != null) {
            CommonsUtils.register(deviceInfo);
            // Only the first call for a key triggers a refresh; repeated keys do not, and the set
            // grows by one per distinct key.
            boolean shouldRenewId = !uploadedIds.contains(deviceInfo.getKey());
            if (shouldRenewId) {
                uploadedIds.add(deviceInfo.getKey());
                shouldRefresh = true;
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = new DeviceIdProvider().getDeviceId(true, false);
            shouldRefresh = true;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createDeviceId(deviceInfo);
            if (TextUtils.isEmpty(deviceId)) {
                // Storing null rather than an empty string sends getDeviceId to the provider on
                // its next call instead of returning "".
                deviceId = null;
                DeviceIdProvider provider = new DeviceIdProvider();
                return provider.getFallbackDeviceId();
            } else {
                return deviceId;
            }
        }

        if (shouldRefresh) {
            // The background result is not assigned to deviceId here, so callers keep the current
            // id.
            new Thread() {
                @Override
                public void run() {
                    createDeviceId(deviceInfo);
                };
            }.start();
        }
        return deviceId;
    }

    private static String createDeviceId(final DeviceInfo deviceInfo) {
        // This lock, not the class monitor, serializes background and synchronous creation.
        synchronized (createLock) {
            DeviceIdProvider provider = new DeviceIdProvider();
            if (SdkState.isEnabled()) {
                return provider.createDeviceId(deviceInfo);
            } else {
                return provider.getDeviceId(false, true);
            }
        }
    }

}
