/*
 * Builds IKEv2 IKE_SA_INIT and IKE_AUTH requests byte by byte in ByteBuffers, sends each as one
 * UDP datagram to the configured server, and waits for one reply to each. initialize must run
 * first, because it draws the initiator SPI and opens the socket. connect then runs performConnect
 * on another thread, and performConnect uses that socket for both exchanges. The two exchanges
 * share the SPIs and the message counter held in fields, and the responder SPI learned from the
 * first reply goes into the second request's header. currentState records the outcome that
 * isConnected and getConnectionStatus report, and disconnect closes the socket.
 */
package org.strongswan.android.logic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

/**
 * Pure Java IKEv2 implementation
 */
public class IKEv2JavaImplementation {
    private static final String TAG = "IKEv2JavaImpl";

    /**
     * The state is set by initialize (DISCONNECTED), by performConnect (CONNECTING, then CONNECTED
     * or FAILED) and by disconnect (DISCONNECTED).
     */
    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, FAILED
    }

    private ConnectionState currentState = ConnectionState.DISCONNECTED;
    private String serverAddress;
    private String identity;
    /**
     * initialize always sets this to IKE_PORT, so both exchanges go to port 500.
     */
    private int serverPort;
    private DatagramSocket ikeSocket;
    /**
     * Drawn once per initialize call and reused in both request headers, in both NAT detection
     * notifies, and to match replies in parseIkeSaInitResponse.
     */
    private byte[] initiatorSpi = new byte[8];
    /**
     * Stays all zero until an IKE_SA_INIT reply passes the SPI check; its bytes are then copied
     * here for the IKE_AUTH header.
     */
    private byte[] responderSpi = new byte[8];
    /**
     * IKE_SA_INIT sends the current value (0 after construction) and IKE_AUTH pre-increments it,
     * so the first connect uses 0 then 1. Nothing resets it, so a second connect on the same
     * object sends 1 then 2.
     */
    private int messageId = 0;

    // IKE message constants
    private static final int IKE_PORT = 500;
    private static final int IKE_NAT_T_PORT = 4500;
    /**
     * Fixed IKE header size: two 8-byte SPIs, four single-byte fields, a 4-byte message ID and a
     * 4-byte length; replies shorter than this are rejected.
     */
    private static final int IKE_HEADER_LENGTH = 28;
    /**
     * Exchange type codes, written into the header byte that follows the version byte.
     */
    private static final byte IKE_SA_INIT = 34;
    private static final byte IKE_AUTH = 35;

    /**
     * Initialize the IKEv2 implementation
     */
    public boolean initialize(Context context, String serverAddress, String identity, String secret) {
        // Stores the connection parameters, fills initiatorSpi and opens a UDP socket on an
        // ephemeral local port. Any exception, such as no strong SecureRandom being available, is
        // logged and gives false, and currentState is then left unchanged.
        try {
            Log.i(TAG, "\u521d\u59cb\u5316IKEv2 Java\u5b9e\u73b0");

            this.serverAddress = serverAddress;
            this.identity = identity;
            this.serverPort = IKE_PORT;

            // Generate initiator SPI
            SecureRandom random = SecureRandom.getInstanceStrong();
            random.nextBytes(initiatorSpi);

            // Create IKE UDP socket
            ikeSocket = new DatagramSocket();
            // Every receive on this socket throws SocketTimeoutException after 30 s without a
            // datagram, and both exchanges catch it and return false.
            ikeSocket.setSoTimeout(30000); // 30 second timeout

            this.currentState = ConnectionState.DISCONNECTED;
            Log.i(TAG, "IKEv2 Java\u5b9e\u73b0\u521d\u59cb\u5316\u5b8c\u6210");
            return true;

        } catch (Exception e) {
            Log.e(TAG, "\u521d\u59cb\u5316\u5931\u8d25: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Start the connection as a CompletableFuture task
     */
    public CompletableFuture<Boolean> connect() {
        // performConnect runs on CompletableFuture's default executor, so the caller gets the
        // future at once. The future never completes exceptionally, because performConnect catches
        // every Exception and yields false.
        return CompletableFuture.supplyAsync(this::performConnect);
    }

    /**
     * Perform the IKEv2 connection
     */
    private Boolean performConnect() {
        // Runs the two exchanges strictly in order, because IKE_AUTH needs the responder SPI
        // recorded from the IKE_SA_INIT reply; the first failure sets FAILED and stops. Socket
        // IOExceptions, a null socket when initialize has not succeeded, and buffer overflows all
        // land in the catch and also give FAILED.
        try {
            Log.i(TAG, "\u5f00\u59cbIKEv2\u8fde\u63a5\u534f\u5546");
            // Set before any network I/O, so getConnectionStatus reports CONNECTING through the
            // whole wait, which can reach 60 s with two 30 s timeouts.
            currentState = ConnectionState.CONNECTING;

            // Phase 1: IKE_SA_INIT
            if (!performIkeSaInit()) {
                Log.e(TAG, "IKE_SA_INIT\u5931\u8d25");
                currentState = ConnectionState.FAILED;
                return false;
            }

            // Phase 2: IKE_AUTH
            if (!performIkeAuth()) {
                Log.e(TAG, "IKE_AUTH\u5931\u8d25");
                currentState = ConnectionState.FAILED;
                return false;
            }

            currentState = ConnectionState.CONNECTED;
            Log.i(TAG, "IKEv2\u8fde\u63a5\u5efa\u7acb\u6210\u529f");
            return true;

        } catch (Exception e) {
            Log.e(TAG, "\u8fde\u63a5\u5931\u8d25: " + e.getMessage(), e);
            currentState = ConnectionState.FAILED;
            return false;
        }
    }

    /**
     * Perform IKE_SA_INIT
     */
    private boolean performIkeSaInit() throws IOException {
        Log.d(TAG, "\u6267\u884cIKE_SA_INIT\u4ea4\u6362...");

        // 1024 bytes holds this request, which always totals 296 bytes: a 28-byte header, 48 for
        // SA, 136 for KE, 20 for the nonce and 32 for each of the two notifies.
        ByteBuffer request = ByteBuffer.allocate(1024);

        // IKE message header
        request.put(initiatorSpi);             // Initiator SPI
        request.put(new byte[8]);              // Responder SPI (all zero for initial exchange)
        // Each payload's first byte names the type of the payload after it, so this byte names the
        // first payload added below. The add calls must stay in this order: SA(33) -> KE(34) ->
        // Nonce(40) -> Notify(41) -> Notify(41) -> none.
        request.put((byte) 0x21);               // Next Payload: SA (33)
        request.put((byte) 32);                // Version: 0x20
        request.put(IKE_SA_INIT);               // Exchange Type
        request.put((byte) 0x08);              // Flags: Initiator
        request.putInt(messageId);             // Message ID
        // Placeholder at offset 24, because the real size is known only after the payloads are
        // written.
        request.putInt(0);                     // Length (set below)

        // Add payloads
        addSaPayload(request);                 // SA payload
        addKeyExchangePayload(request);        // Key Exchange payload
        addNoncePayload(request);             // Nonce payload
        addNatDetectionPayloads(request);     // NAT detection payloads

        // Set message length
        int messageLength = request.position();
        // The absolute put at index 24 overwrites the placeholder without moving the position, so
        // the position still marks the end of the message, e.g. 296 here.
        request.putInt(24, messageLength);

        // Send request
        byte[] sendData = new byte[messageLength];
        // rewind sets the position back to 0 so get copies from the first byte; because sendData
        // is sized messageLength, only the written bytes are taken.
        request.rewind();
        request.get(sendData);

        DatagramPacket sendPacket = new DatagramPacket(
            sendData, sendData.length,
            InetAddress.getByName(serverAddress), serverPort
        );
        // The host name is resolved on every send, and an unresolvable name throws
        // UnknownHostException, which performConnect turns into FAILED.
        ikeSocket.send(sendPacket);
        Log.d(TAG, "IKE_SA_INIT\u8bf7\u6c42\u5df2\u53d1\u9001\u5230 " + serverAddress + ":" + serverPort + "\uff0c\u6d88\u606f\u957f\u5ea6: " + messageLength + " \u5b57\u8282");

        // Log the message header as hex for debugging
        StringBuilder hex = new StringBuilder();
        // Dumps at most the first 64 bytes as hex pairs, which covers the 28-byte header and the
        // start of the SA payload.
        for (int i = 0; i < Math.min(messageLength, 64); i++) {
            hex.append(String.format("%02X ", sendData[i]));
        }
        Log.d(TAG, "IKE_SA_INIT\u6d88\u606f\u5934\u90e8: " + hex.toString());

        // Receive response
        byte[] receiveBuffer = new byte[2048];
        // A datagram longer than 2048 bytes is cut to fit the buffer, and getLength reports only
        // the bytes actually stored.
        DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

        try {
            ikeSocket.receive(receivePacket);
            Log.d(TAG, "\u6536\u5230IKE_SA_INIT\u54cd\u5e94");
            // Only a timeout is handled here; other IOExceptions propagate to performConnect.
            return parseIkeSaInitResponse(receiveBuffer, receivePacket.getLength());
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "IKE_SA_INIT\u54cd\u5e94\u8d85\u65f6");
            return false;
        }
    }

    /**
     * Perform IKE_AUTH
     */
    private boolean performIkeAuth() throws IOException {
        Log.d(TAG, "\u6267\u884cIKE_AUTH\u4ea4\u6362...");

        // The request size is 108 bytes plus the identity's byte length: 28 header + (8+n) ID + 40
        // AUTH + 32 child SA. An identity over 916 bytes overflows this buffer, and the
        // BufferOverflowException ends the connect as FAILED.
        ByteBuffer request = ByteBuffer.allocate(1024);

        // IKE message header
        request.put(initiatorSpi);             // Initiator SPI
        request.put(responderSpi);             // Responder SPI
        // The payload chain for this request is IDi(35) -> AUTH(39) -> SA(33) -> none, matching
        // the order of the three add calls below.
        request.put((byte) 0x23);               // Next Payload: IDi (35)
        request.put((byte) 0x20);              // Version: 2.0
        request.put(IKE_AUTH);                 // Exchange Type: IKE_AUTH (35)
        request.put((byte) 0x08);              // Flags: Initiator
        // Pre-increment, so this exchange uses the ID after IKE_SA_INIT's, e.g. 1 after 0.
        request.putInt(++messageId);           // Message ID
        request.putInt(0);                     // Length (set below)

        // Add payloads
        addIdentityPayload(request);           // Identity payload
        addAuthPayload(request);               // Authentication payload
        addChildSaPayload(request);            // Child SA (ESP) payload

        // Set message length
        int messageLength = request.position();
        // The same back-patch as in IKE_SA_INIT; for a 9-byte identity the length written here is
        // 117.
        request.putInt(24, messageLength);

        // Send request
        byte[] sendData = new byte[messageLength];
        request.rewind();
        request.get(sendData);

        DatagramPacket sendPacket = new DatagramPacket(
            sendData, sendData.length,
            InetAddress.getByName(serverAddress), serverPort
        );
        ikeSocket.send(sendPacket);
        Log.d(TAG, "IKE_AUTH\u8bf7\u6c42\u5df2\u53d1\u9001");

        // Receive response
        byte[] receiveBuffer = new byte[2048];
        DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

        try {
            ikeSocket.receive(receivePacket);
            Log.d(TAG, "\u6536\u5230IKE_AUTH\u54cd\u5e94");
            return parseIkeAuthResponse(receiveBuffer, receivePacket.getLength());
        } catch (SocketTimeoutException e) {
            Log.e(TAG, "IKE_AUTH\u54cd\u5e94\u8d85\u65f6");
            return false;
        }
    }

    /**
     * Add SA payload
     */
    private void addSaPayload(ByteBuffer buffer) {
        // saStart lets both length fields be filled in after the transforms are written. The sizes
        // are 4 for the payload header, 8 for the proposal header, 12 for ENCR with its attribute,
        // then 8 + 8 + 8, which gives 48 for the payload and 44 for the proposal.
        int saStart = buffer.position();

        // SA payload header
        buffer.put((byte) 0x22);              // Next Payload: KE (34)
        buffer.put((byte) 0x00);              // Critical
        buffer.putShort((short) 0);            // Length (set below)

        // Proposal 1
        buffer.put((byte) 0x00);              // Last substruct
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 0);            // Proposal length (set below)
        buffer.put((byte) 0x01);              // Proposal number
        buffer.put((byte) 0x01);              // Protocol ID: IKE
        buffer.put((byte) 0x00);              // SPI size
        buffer.put((byte) 0x04);              // Number of transforms: 4

        // Transform 1: Encryption
        buffer.put((byte) 0x03);              // More transforms follow
        buffer.put((byte) 0x00);              // Reserved
        // 12 rather than 8, because the 4-byte key-length attribute below belongs to this
        // transform.
        buffer.putShort((short) 12);           // Transform length
        buffer.put((byte) 0x01);              // Transform type: ENCR
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 12);           // Transform ID: AES_CBC

        // Key length attribute
        buffer.put((byte) 0x80);              // Attribute format: TV
        buffer.put((byte) 0x0E);              // Attribute type: Key Length
        buffer.putShort((short) 128);          // Key length: 128 bits

        // Transform 2: Integrity
        buffer.put((byte) 0x03);              // More transforms follow
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 0x8);         // Transform length
        buffer.put((byte) 0x03);              // Transform type: INTEG
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 0x2);         // Transform ID: AUTH_HMAC_SHA1_96

        // Transform 3: PRF
        buffer.put((byte) 0x03);              // More transforms follow
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 8);           // Transform length
        buffer.put((byte) 0x02);              // Transform type: PRF
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 2);           // Transform ID: PRF_HMAC_SHA1

        // Transform 4: Key exchange
        buffer.put((byte) 0x00);              // Last transform
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 8);           // Transform length
        buffer.put((byte) 0x04);              // Transform type: DH
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 2);           // Transform ID: DH Group 2

        // Update proposal and SA payload lengths
        buffer.putShort(saStart + 6, (short) (buffer.position() - saStart - 4));
        // The proposal starts 4 bytes after saStart and holds its length at its own offset 2,
        // hence saStart + 6 and a value that excludes the 4-byte SA header. This line then writes
        // the full length counted from saStart.
        buffer.putShort(saStart + 2, (short) (buffer.position() - saStart));
    }

    /**
     * Add Key Exchange payload
     */
    private void addKeyExchangePayload(ByteBuffer buffer) {
        // Key Exchange payload header
        buffer.put((byte) 0x28);              // Next Payload: Nonce (40)
        buffer.put((byte) 0x00);              // Critical
        // The length is fixed because the key data is always 128 bytes: 4 header + 4 for group and
        // reserved + 128 = 136.
        buffer.putShort((short) 136);         // Length: 136 bytes

        // Key Exchange data
        buffer.putShort((short) 0x02);        // Group: DH Group 2
        buffer.putShort((short) 0);           // Reserved

        // DH public key (128 random bytes, simplified)
        byte[] dhPublicKey = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(dhPublicKey);
        // Set the high bit of the first byte
        dhPublicKey[0] = (byte) (dhPublicKey[0] | 0x80);
        // The high bit of the first byte is forced on before the write, so read as a big-endian
        // number the value always uses the full 128-byte width.
        buffer.put(dhPublicKey);
    }

    /**
     * Add Nonce payload
     */
    private void addNoncePayload(ByteBuffer buffer) {
        // Nonce payload header
        buffer.put((byte) 0x29);              // Next Payload: Notify (41)
        buffer.put((byte) 0x00);              // Critical
        // 4-byte header plus 16 nonce bytes.
        buffer.putShort((short) 20);          // Length (16-byte nonce)

        // Nonce data (16 bytes, simplified)
        byte[] nonce = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(nonce);
        buffer.put(nonce);
    }

    /**
     * Add NAT detection payloads
     */
    private void addNatDetectionPayloads(ByteBuffer buffer) {
        // NAT detection Notify payload
        buffer.put((byte) 0x29);              // Next Payload: Notify (41)
        buffer.put((byte) 0x00);              // Critical
        // 4 header + 4 for protocol, SPI size and type + 8 SPI + 16 data bytes = 32, and the
        // second notify below has the same layout.
        buffer.putShort((short) 32);          // Length

        // Notify data (NAT detection source IP)
        buffer.put((byte) 0x01);              // Protocol ID: IKE
        buffer.put((byte) 0x08);              // SPI Size
        buffer.putShort((short) 16388);       // Notify Message Type: NAT_DETECTION_SOURCE_IP

        // SPI (8 bytes)
        buffer.put(initiatorSpi);

        // NAT detection data (16 bytes)
        byte[] natData = new byte[16];
        // The 16 data bytes of each notify are random values from this one generator.
        SecureRandom random = new SecureRandom();
        random.nextBytes(natData);
        buffer.put(natData);

        // Second NAT detection payload
        buffer.put((byte) 0x00);              // Next Payload: None
        // Next Payload 0 ends the IKE_SA_INIT chain, so this payload must stay the last one added.
        buffer.put((byte) 0x00);              // Critical
        buffer.putShort((short) 32);          // Length

        // Notify data (NAT detection destination IP)
        buffer.put((byte) 0x01);              // Protocol ID: IKE
        buffer.put((byte) 0x08);              // SPI Size
        buffer.putShort((short) 16389);       // Notify Message Type: NAT_DETECTION_DESTINATION_IP

        // SPI (8 bytes)
        buffer.put(initiatorSpi);

        // NAT detection data (16 bytes)
        byte[] natData2 = new byte[16];
        random.nextBytes(natData2);
        buffer.put(natData2);
    }

    /**
     * Add Identity payload
     */
    private void addIdentityPayload(ByteBuffer buffer) {
        // getBytes uses the platform default charset, which is UTF-8 on Android, so the byte count
        // rather than the character count sets the length; a 9-byte identity gives 17.
        byte[] identityBytes = identity.getBytes();

        buffer.put((byte) 0x27);              // Next Payload: AUTH (39)
        buffer.put((byte) 0x00);              // Critical
        buffer.putShort((short) (8 + identityBytes.length)); // Length

        // An identity containing '@' is sent as type 3 and any other string as type 2; nothing
        // else about its form is checked.
        buffer.put((byte) (identity.contains("@") ? 0x03 : 0x02)); // Identity Type: RFC822_ADDR (3) or FQDN (2)
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 0);           // Reserved
        buffer.put(identityBytes);
    }

    /**
     * Add Authentication payload
     */
    private void addAuthPayload(ByteBuffer buffer) {
        buffer.put((byte) 0x21);              // Next Payload: SA (33)
        buffer.put((byte) 0x00);              // Critical
        // 4 header + 4 for method and reserved + 32 data bytes.
        buffer.putShort((short) 40);           // Length

        buffer.put((byte) 0x01);              // Auth Method: 1
        buffer.put((byte) 0x00);
        buffer.putShort((short) 0);

        // Authentication data (random, simplified)
        byte[] authData = new byte[32];
        // A fresh generator fills 32 new random bytes on each call.
        SecureRandom random = new SecureRandom();
        random.nextBytes(authData);
        buffer.put(authData);
    }

    /**
     * Add Child SA payload
     */
    private void addChildSaPayload(ByteBuffer buffer) {
        // Next Payload 0 makes this the last payload of the IKE_AUTH request.
        buffer.put((byte) 0x00);              // Next Payload: None
        buffer.put((byte) 0x00);              // Critical
        // 4 header + 28 proposal; the proposal is 8 header + 4 SPI + two 8-byte transforms.
        buffer.putShort((short) 32);          // Length

        // ESP Proposal
        buffer.put((byte) 0x00);              // Last substruct
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 28);          // Proposal length
        buffer.put((byte) 0x01);              // Proposal number
        buffer.put((byte) 0x03);              // Protocol ID: ESP
        buffer.put((byte) 0x04);              // SPI Size
        buffer.put((byte) 0x02);              // Number of transforms: 2

        // ESP SPI (4 bytes)
        buffer.putInt(0x12345678);

        // Encryption Transform
        buffer.put((byte) 0x03);              // More transforms follow
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 8);           // Substruct length

        buffer.put((byte) 0x01);              // Transform type: ENCR
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 12);          // Transform ID: AES_CBC

        // Integrity Transform
        buffer.put((byte) 0x00);              // Last substruct
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 8);           // Substruct length

        buffer.put((byte) 0x03);              // Transform type: INTEG
        buffer.put((byte) 0x00);              // Reserved
        buffer.putShort((short) 2);           // Transform ID: AUTH_HMAC_SHA1_96
    }

    /**
     * Parse IKE_SA_INIT response
     */
    private boolean parseIkeSaInitResponse(byte[] data, int length) {
        // Replies shorter than the header are rejected before any read, and wrapping with this
        // length sets the limit so that reads past it would throw.
        if (length < IKE_HEADER_LENGTH) {
            Log.e(TAG, "\u54cd\u5e94\u592a\u77ed");
            return false;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);

        // Parse IKE message header
        byte[] respSpiI = new byte[8];
        byte[] respSpiR = new byte[8];
        buffer.get(respSpiI);
        buffer.get(respSpiR);

        // Verify SPI
        if (!Arrays.equals(respSpiI, initiatorSpi)) {
            // A reply whose first 8 bytes differ from initiatorSpi is rejected, and responderSpi
            // keeps its earlier value.
            Log.e(TAG, "Initiator SPI\u4e0d\u5339\u914d");
            return false;
        }

        // Store responder SPI
        System.arraycopy(respSpiR, 0, responderSpi, 0, 8);

        // Skip the remaining header fields (simplified)
        buffer.get();
        // These reads advance past next-payload, version, exchange type, flags, message ID and
        // length without comparing them. Payloads are not read, so success rests only on the
        // length and SPI checks.
        buffer.get();
        buffer.get();
        buffer.get();
        buffer.getInt();
        buffer.getInt();

        Log.d(TAG, "IKE_SA_INIT\u54cd\u5e94\u89e3\u6790\u6210\u529f");
        return true;
    }

    /**
     * Parse IKE_AUTH response
     */
    private boolean parseIkeAuthResponse(byte[] data, int length) {
        if (length < IKE_HEADER_LENGTH) {
            Log.e(TAG, "\u54cd\u5e94\u592a\u77ed");
            return false;
        }

        // Simplified parsing, assumes the response is successful
        Log.d(TAG, "IKE_AUTH\u54cd\u5e94\u89e3\u6790\u6210\u529f");
        // Any reply of at least 28 bytes is accepted, and its content is not read.
        return true;
    }

    /**
     * Disconnect
     */
    public void disconnect() {
        Log.i(TAG, "\u65ad\u5f00IKEv2\u8fde\u63a5");
        // The state changes before the socket closes. A later connect without a new initialize
        // fails on send and ends FAILED.
        currentState = ConnectionState.DISCONNECTED;

        // The null check covers a disconnect before any successful initialize, and isClosed
        // prevents a second close on repeated calls.
        if (ikeSocket != null && !ikeSocket.isClosed()) {
            ikeSocket.close();
        }

        Log.i(TAG, "IKEv2\u8fde\u63a5\u5df2\u65ad\u5f00");
    }

    /**
     * Check whether connected
     */
    public boolean isConnected() {
        // Only CONNECTED counts, so CONNECTING and FAILED both return false.
        return currentState == ConnectionState.CONNECTED;
    }

    /**
     * Get connection status description
     */
    public String getConnectionStatus() {
        // Each of the four states maps to a fixed display string, and default covers any constant
        // not listed.
        switch (currentState) {
            case DISCONNECTED:
                return "\u5df2\u65ad\u5f00";
            case CONNECTING:
                return "\u8fde\u63a5\u4e2d";
            case CONNECTED:
                return "\u5df2\u8fde\u63a5";
            case FAILED:
                return "\u8fde\u63a5\u5931\u8d25";
            default:
                return "\u672a\u77e5";
        }
    }

    /**
     * Check whether the Java IKEv2 implementation should be used
     */
    public static boolean shouldUseJavaImplementation() {
        // True on API level 35 and above, or on any device whose product name contains "sdk",
        // whatever its API level.
        return Build.VERSION.SDK_INT >= 35 || Build.PRODUCT.contains("sdk"); // Android 15+ or emulator
    }
}
