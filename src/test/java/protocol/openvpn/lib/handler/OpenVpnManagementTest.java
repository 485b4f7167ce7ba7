package protocol.openvpn.lib.handler;

import android.net.LocalServerSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ixvoro.free.vpn.proxy.Singletons;
import com.ixvoro.free.vpn.proxy.connect.ConnectEvent;
import com.ixvoro.free.vpn.proxy.connect.OVProfileConfig;
import com.ixvoro.free.vpn.proxy.connect.OpenVpnConfigHelper;
import com.ixvoro.free.vpn.proxy.connect.VpnControlService;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean;
import protocol.openvpn.lib.ManageWorker;
import standin.ShadowVpnServiceBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The OpenVPN client's management handling (CommandHandler with NeedCommandHandler and
 * OpenVpnTunnel), fed the lines the executable sends. Robolectric cannot bind the client's
 * management LocalSocket, so the worker gets a bare server socket and the sender records what the
 * client answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVpnManagementTest {
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> states = Collections.synchronizedList(new ArrayList<>());
    private CommandHandler handler;

    @Before
    public void setUp() {
        ShadowVpnServiceBuilder.reset();
        VpnControlService service = Robolectric.setupService(VpnControlService.class);
        ServerBean server = new ServerBean();
        server.setIp("127.0.0.2");
        server.setPortString("1194");
        server.setUserName("vpn");
        server.setPasswordOrPath("stand-in-pass");
        server.setProtocolType(3);
        String file = new OpenVpnConfigHelper().generateConfig(server);
        OVProfileConfig config = new OVProfileConfig(new ArrayList<>(), file, true);
        ManageWorker worker = new ManageWorker(service, config, Shadow.newInstanceOf(LocalServerSocket.class));
        CommandSender sender = new CommandSender(null) {
            @Override
            public void sendCommand(String cmd) {
                sent.add(cmd);
            }
        };
        handler = new CommandHandler(service, worker, sender);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        Singletons.resetPrefs();
    }

    @Subscribe
    public void onEvent(ConnectEvent event) {
        states.add(event.state);
    }

    @Test
    public void holdToConnectedBuildsTunnelAndReportsConnected() {
        feed(">INFO:OpenVPN Management Interface Version 3 -- type 'help' for more info",
                ">HOLD:Waiting for hold release:0",
                ">STATE:1712000000,WAIT,",
                ">PASSWORD:Need 'Auth' username/password",
                ">STATE:1712000001,GET_CONFIG,",
                ">NEED-OK:Need 'DNSSERVER' confirmation MSG:8.8.8.8",
                ">NEED-OK:Need 'ROUTE' confirmation MSG:0.0.0.0 128.0.0.0 10.8.0.5",
                ">NEED-OK:Need 'ROUTE' confirmation MSG:128.0.0.0 128.0.0.0 10.8.0.5",
                ">NEED-OK:Need 'IFCONFIG' confirmation MSG:10.8.0.6 255.255.255.0 1500 subnet",
                ">NEED-OK:Need 'OPENTUN' confirmation MSG:tun",
                ">STATE:1712000002,CONNECTED,SUCCESS,10.8.0.6,127.0.0.2,1194",
                ">BYTECOUNT:1500,600");

        assertTrue(sent.toString(), sent.containsAll(List.of("hold release\n", "state on\n",
                "username 'Auth' vpn\n", "password 'Auth' stand-in-pass\n",
                "needok 'DNSSERVER' ok\n", "needok 'ROUTE' ok\n", "needok 'IFCONFIG' ok\n", "needok 'OPENTUN' ok\n")));
        assertEquals(1, ShadowVpnServiceBuilder.established);
        assertEquals(List.of("10.8.0.6/24"), ShadowVpnServiceBuilder.addresses);
        assertEquals(List.of("0.0.0.0/1", "128.0.0.0/1"), ShadowVpnServiceBuilder.routes);
        assertEquals(List.of("8.8.8.8"), ShadowVpnServiceBuilder.dnsServers);
        assertEquals(List.of(2L, 5L, 1L), states);
        assertEquals(1500L, ByteCountHandler.Companion.getMLastIn());
    }

    @Test
    public void fatalLineEndsInError() {
        feed(">HOLD:Waiting for hold release:0",
                ">PASSWORD:Verification Failed: 'Auth'",
                ">FATAL:auth-failure");

        assertFalse(sent.toString(), sent.stream().anyMatch(c -> c.startsWith("password")));
        assertEquals(List.of(3L), states);
    }

    private void feed(String... lines) {
        for (String line : lines) {
            handler.handle(line);
        }
    }
}
