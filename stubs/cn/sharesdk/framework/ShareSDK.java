/*
 * Stand-in for ShareSDK (its maker serves it only from its own repository): keeps each platform's
 * settings, gives one Platform per name, and reads this device's client accounts from
 * stubs/device.properties.
 */
package cn.sharesdk.framework;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ShareSDK {
    private static final Map<String, HashMap<String, Object>> devInfos = new HashMap<>();
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    public static synchronized Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, Platform::new);
    }

    static synchronized boolean isEnabled(String name) {
        HashMap<String, Object> devInfo = devInfos.get(name);
        return devInfo != null && Boolean.TRUE.equals(devInfo.get("Enable"));
    }

    static Properties device() {
        Properties device = new Properties();
        try (InputStreamReader in = new InputStreamReader(ShareSDK.class.getResourceAsStream("/device.properties"), StandardCharsets.UTF_8)) {
            device.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return device;
    }
}
