/*
 * Builds CommandHandler around a started VpnControlService and a config generated for a loopback
 * server, then feeds it management lines one at a time on the test thread. Every command the
 * handler answers with lands in sent through the overridden sendCommand, and every ConnectEvent
 * posted on EventBus lands in states. The tunnel test instead uses a sender that always throws,
 * and checks through the builder's recorded descriptor what openTun leaves open.
 */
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
import org.robolectric.RuntimeEnvironment;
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
import com.ixvoro.free.vpn.proxy.util.SPUtil;
import protocol.openvpn.lib.ManageWorker;
import protocol.openvpn.lib.OpenVpnTunnel;
import standin.ShadowVpnServiceBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The OpenVPN client's management handling on an error path that the whole connect
 * (ConnectFlowTest) does not take, fed the lines the executable sends: the worker gets a bare
 * server socket and the sender records what the client answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVpnManagementTest {
    /**
     * Synchronized lists, because EventBus calls a default-mode subscriber on the posting thread,
     * which need not be the test's thread.
     */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> states = Collections.synchronizedList(new ArrayList<>());
    private VpnControlService service;
    private OVProfileConfig config;
    private CommandHandler handler;

    @Before
    public void setUp() {
        service = Robolectric.setupService(VpnControlService.class);
        ServerBean server = new ServerBean();
        server.setIp("127.0.0.2");
        server.setPortString("1194");
        server.setUserName("vpn");
        server.setPasswordOrPath("stand-in-pass");
        server.setProtocolType(3);
        String file = new OpenVpnConfigHelper().generateConfig(server);
        config = new OVProfileConfig(new ArrayList<>(), file, true);
        ManageWorker worker = new ManageWorker(service, config, Shadow.newInstanceOf(LocalServerSocket.class));
        CommandSender sender = new CommandSender(null) {
            @Override
            public void sendCommand(String cmd) {
                sent.add(cmd);
            }
        };
        handler = new CommandHandler(service, worker, sender);
        // Registered so that onEvent hears the handler's ConnectEvents; tearDown must unregister,
        // because the default bus outlives this test instance.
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
    public void fatalLineEndsInError() {
        feed(">HOLD:Waiting for hold release:0",
                ">PASSWORD:Verification Failed: 'Auth'",
                ">FATAL:auth-failure");

        // A failed verification must not be answered with another password command; if the
        // assertion fails, its message lists everything that was sent.
        assertFalse(sent.toString(), sent.stream().anyMatch(c -> c.startsWith("password")));
        // Exactly one ConnectEvent is expected for the whole sequence, with state 3.
        assertEquals(List.of(3L), states);
    }

    @Test
    public void passwordWithASpaceGoesAsOneArgument() {
        SPUtil.Companion.getInstance(RuntimeEnvironment.getApplication()).setOpenVpnPwd("stand in pass");

        feed(">PASSWORD:Need 'Auth' username/password");

        // The double quotes keep "stand in pass" a single argument of the command, and the
        // trailing newline ends the command.
        assertTrue(sent.toString(), sent.contains("password 'Auth' \"stand in pass\"\n"));
    }

    @Test
    public void tunDescriptorIsClosedWhenItsNeedokCannotBeSent() {
        OpenVpnTunnel tunnel = new OpenVpnTunnel(service, config, null, new CommandSender(null) {
            @Override
            public void sendCommand(String cmd) {
                throw new IllegalStateException("socket closed");
            }
        });
        tunnel.setLocalIP("10.8.0.6", "255.255.255.0", 1500, "subnet");

        // The throwing sender makes the needok reply fail, so openTun returns false, and the
        // descriptor that establish() last handed out must no longer be valid.
        assertFalse(tunnel.openTun("OPENTUN", "tun"));
        assertFalse(ShadowVpnServiceBuilder.lastEstablished.getFileDescriptor().valid());
    }

    private void feed(String... lines) {
        for (String line : lines) {
            handler.handle(line);
        }
    }
}
