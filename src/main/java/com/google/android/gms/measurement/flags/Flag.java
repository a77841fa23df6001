/*
 * Wraps a Gservices setting with a local fallback value. The static factories pair a key and typed
 * backing default with a local default, and getValue picks a cached, backing or local value.
 */
package com.google.android.gms.measurement.flags;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.FlagAccess;
import com.google.android.gms.common.internal.Preconditions;

public final class Flag {
    private Object cachedValue;
    private final GservicesValue<?> flag;
    private final Object defaultValue;

    private Flag(GservicesValue<?> flag, Object defaultValue) {
        // Only the backing value must be non-null; a null default is accepted and getValue would
        // then return null.
        Preconditions.checkNotNull(flag);
        this.flag = flag;
        this.defaultValue = defaultValue;
    }

    static Flag forBoolean(String key) {
        // Boolean flags always default to true, both in the backing value and locally.
        return new Flag(GservicesValue.value(key, true), true);
    }

    static Flag forInt(String key, int defaultValue) {
        return new Flag(GservicesValue.value(key, defaultValue), defaultValue);
    }

    static Flag forLong(String key, long defaultValue) {
        return new Flag(GservicesValue.value(key, defaultValue), defaultValue);
    }

    static Flag forString(String key, String defaultValue, String keyValue) {
        // The backing default is keyValue while the local fallback is defaultValue, so an unset
        // key can yield different strings depending on whether access is enabled.
        return new Flag(GservicesValue.value(key, keyValue), defaultValue);
    }

    // Reads the backing value only when access is enabled and initialized; otherwise the local default.
    public final Object getValue() {
        if(cachedValue != null) {
            return cachedValue;
        } else if(FlagAccess.enabled && GservicesValue.isInitialized()) {
            return flag.get();
        } else {
            return defaultValue;
        }
    }
}
