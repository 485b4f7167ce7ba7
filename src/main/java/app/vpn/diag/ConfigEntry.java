/*
 * Final-field holder pairing a config string with a raw, untyped list of servers.
 */
package app.vpn.diag;

import java.util.ArrayList;

/**
 * 服务器列表及其对应的配置。
 */
public final class ConfigEntry {
    public final ArrayList servers;

    public final String config;

    public ConfigEntry(String config, ArrayList servers) {
        t8.j.e("config", config);
        this.servers = servers;
        this.config = config;
    }
}
