/*
 * Holder pairing a list of servers with a ServerProfile.
 */
package app.vpn.diag;

import java.util.ArrayList;

import app.profile.ServerProfile;

/**
 * 一组服务器及其对应的配置。
 */
public final class ServerGroup {
    public final ServerProfile config;
    public final ArrayList servers;

    /**
     * Argument order is servers then config, the reverse of ConfigEntry's constructor.
     */
    public ServerGroup(ArrayList servers, ServerProfile config) {
        this.servers = servers;
        this.config = config;
    }
}
