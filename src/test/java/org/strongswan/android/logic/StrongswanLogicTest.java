/*
 * Runs the client against a loopback UDP responder that records each request and answers with the
 * request's own 28-byte IKE header, then reads the two requests through the IKEv2 header layout.
 * exchange drives one full connect per test, and payloads walks a message's payload chain to give
 * each payload's offset and length for the assertions. The page-size test only sets what
 * Os.sysconf reports for the page size and checks the detection's answer.
 */
package org.strongswan.android.logic;

import android.system.OsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Java IKEv2 client's IKE_SA_INIT and IKE_AUTH messages as a responder on the loopback IKE
 * port receives them, and the 16KB page-size detection.
 */
@RunWith(RobolectricTestRunner.class)
public class StrongswanLogicTest {
    private static final String IDENTITY = "user@example.com";

    @Test
    public void saInitPayloadLengthsAddUpToTheMessage() throws Exception {
        assertEquals(5, payloads(exchange().get(0)).size());
    }

    @Test
    public void authGoesOutWithMessageIdOne() throws Exception {
        // Bytes 20 to 23 of the IKE header hold the message ID, read big-endian as ByteBuffer does
        // by default; SA_INIT uses 0, so IKE_AUTH must carry 1.
        assertEquals(1, exchange().get(1).getInt(20));
    }

    @Test
    public void authHeaderNamesTheIdentityPayloadFirst() throws Exception {
        // Byte 16 is the header's next-payload field, and 35 is the initiator identity payload's
        // type.
        assertEquals(35, exchange().get(1).get(16));
    }

    @Test
    public void authChildSaProposalFillsItsPayload() throws Exception {
        ByteBuffer auth = exchange().get(1);
        List<int[]> payloads = payloads(auth);
        int[] childSa = payloads.get(payloads.size() - 1);
        // The SA payload's body starts after the 4-byte generic header, and its first proposal's
        // length sits 2 bytes into that body, at +6. When it equals the payload length minus 4,
        // that one proposal fills the payload.
        assertEquals(childSa[1] - 4, auth.getShort(childSa[0] + 6));
    }

    @Test
    public void authCarriesTheConfiguredIdentity() throws Exception {
        ByteBuffer auth = exchange().get(1);
        // The identity payload starts right after the 28-byte header, with its length at 30. Its
        // data follows 4 bytes of generic header and 4 bytes of ID type and reserved bytes, so it
        // runs from 36 to 28 plus that length.
        byte[] identity = Arrays.copyOfRange(auth.array(), 36, 28 + auth.getShort(30));
        assertEquals(IDENTITY, new String(identity, StandardCharsets.UTF_8));
    }

    @Test
    public void fourKbPageSizeIsNotTakenFor16Kb() {
        ShadowOs.setSysconfValue(OsConstants._SC_PAGESIZE, 4096);
        assertFalse(StrongswanSignalHandler.mightBe16KBDevice());
    }

    /** Connects, answering each request with its own header, and returns the two requests. */
    private static List<ByteBuffer> exchange() throws Exception {
        // The 10-second timeout makes receive() fail the test rather than hang if a request never
        // arrives.
        try (DatagramSocket responder = new DatagramSocket(500, InetAddress.getLoopbackAddress())) {
            responder.setSoTimeout(10000);
            IKEv2JavaImplementation ike = new IKEv2JavaImplementation();
            assertTrue(ike.initialize(RuntimeEnvironment.getApplication(), "127.0.0.1", IDENTITY, "secret"));
            CompletableFuture<Boolean> connected = ike.connect();
            List<ByteBuffer> requests = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                responder.receive(packet);
                byte[] request = Arrays.copyOf(packet.getData(), packet.getLength());
                requests.add(ByteBuffer.wrap(request));
                // Only the first 28 bytes, the request's header, go back, to the address the
                // request came from.
                responder.send(new DatagramPacket(request, 28, packet.getSocketAddress()));
            }
            assertTrue(connected.get(10, TimeUnit.SECONDS));
            ike.disconnect();
            return requests;
        }
    }

    /** Each payload's offset and length, following the chain, which must end at the message's end. */
    private static List<int[]> payloads(ByteBuffer message) {
        List<int[]> payloads = new ArrayList<>();
        int next = message.get(16);
        int at = 28;
        while (next != 0 && at + 4 <= message.limit()) {
            int length = message.getShort(at + 2);
            payloads.add(new int[] {at, length});
            next = message.get(at);
            // Math.max keeps the walk moving when a length reads below 4 (zero, or negative
            // because getShort is signed), so a broken chain fails the assertion below instead of
            // looping forever.
            at += Math.max(length, 4);
        }
        assertEquals(message.limit(), at);
        return payloads;
    }
}
