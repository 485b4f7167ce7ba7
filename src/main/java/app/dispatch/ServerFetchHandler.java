/*
 * A single ResultCallback whose mode decides both the class target must have and what handle does
 * with its argument, so a target of the wrong class fails with ClassCastException. Modes 0 to 2
 * forward test events, ad-load triggers and connection state. Modes 3 to 5 are small helpers. Mode
 * 6 starts an IKEv2, OpenVPN or leaf tunnel through the bound VpnControlService. Modes 7 to 11
 * relay network failures and bodies. The default mode turns a server-list body, plain or wrapped
 * in an AES-GCM envelope, into a ServerDataBean2 and throws when decryption or parsing fails.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.ixvoro.free.vpn.proxy.connect.VpnControlService;
import com.ixvoro.free.vpn.proxy.servers.ServerDataBean2;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;
import com.google.android.gms.internal.ads.AdSlotLoader;
import com.google.android.gms.internal.ads.JsonMapper;

import org.json.JSONObject;
import org.strongswan.android.logic.CharonVpnService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ads2.NativeAdHelper;
import app.analytics.AnalyticsEvents;
import app.callback.TaskCallback;
import app.codec.HexCodec;
import app.collections.ArrayHelpers;
import app.collections.BaseCollection;
import app.collections.CollectionHelpers;
import app.garvatix.DeviceCompat;
import app.garvatix.SafetyWrapper;
import app.core.Unit;
import app.events.EventHub;
import app.function.Action;
import app.function.ResultCallback;
import app.geo.GeoManager;
import app.http.HttpResponseBody;
import app.ike.IkeProfile;
import app.log.AppLog;
import app.net.ResponseCallback;
import app.ui.listener.AppListHost;
import app.openvpn.OpenVpnManager;
import app.task.DelayedRunnable;
import app.task.MainViewModel;
import app.text.MatchGroups;
import app.text.StringUtils;
import app.text.TextCharsets;
import app.ui.AppGlobals;
import app.vpn.diag.ConfigEntry;
import app.vpn.diag.LeafStartEvent;
import app.vpn.diag.Ikev2StartEvent;
import app.vpn.diag.OpenVpnStartEvent;
import app.vpn.diag.LeafStartTask;
import app.vpn.diag.ServerGroup;
import app.vpn.diag.ServerGroupEntry;
import app.vpn.diag.StateEvent;
import app.vpn.diag.TestEvent;
import app.vpn.diag.ValueHolder;
import app.vpn.diag.VpnHelper;
import app.webkit.feature.TaggedDelegate;

public final class ServerFetchHandler implements ResultCallback {
    public final int mode;
    public final Object target;

    public ServerFetchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Returns Unit for the side-effect modes and a computed value for modes 3, 4, 5 and the
     * default.
     */
    @Override
    public final Object handle(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    ConnReportActivity activity = (ConnReportActivity) this.target;
                    // The observed value must be a TestEvent; it is passed straight to the report
                    // screen.
                    TestEvent event = (TestEvent) obj;
                    activity.handleTestEvent(event);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    SplashActivity activity = (SplashActivity) this.target;
                    boolean isAppInBackground = (Boolean) obj;
                    // Nothing happens for false. For true, the activity's slot is loaded only when
                    // it is enabled and not yet loaded, so repeated true values do not reload it,
                    // and slot 0 is preloaded when enabled.
                    if (isAppInBackground) {
                        int slot = activity.adSlot;
                        AdSlotLoader loader = activity.adLoader;
                        if (NativeAdHelper.isEnabled(slot) && !loader.isLoaded(slot)) {
                            loader.load(slot);
                        }
                        if (NativeAdHelper.isEnabled(0)) {
                            NativeAdHelper.preload(activity, 0, null);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    MainViewModel entity = (MainViewModel) this.target;
                    boolean isConnected = (Boolean) obj;
                    // The work is not done inline: a DelayedRunnable is posted to the main
                    // handler, so the view model is used on the main thread after the current
                    // message.
                    AppGlobals.mainHandler().post(new DelayedRunnable(entity, isConnected));
                    return Unit.INSTANCE;
                }
            case 3:
                // Renders one element for a collection's text, using a marker when the element is
                // the collection itself (identity, not equals), so a collection holding itself is
                // not printed through itself.
                return obj == (BaseCollection) this.target ? "(this Collection)" : String.valueOf(obj);
            case 4:
                // The argument is ignored; the result is whatever the Action returns.
                return ((Action) this.target).invoke();
            case 5:
                // The argument must be an Integer group index.
                return ((MatchGroups) this.target).groupAt((Integer) obj);
            case 6:
                {
                    Context context = (Activity) this.target;
                    ValueHolder startEvent = (ValueHolder) obj;
                    VpnControlService vpnControlService = VpnHelper.service;
                    // With no bound service, this only starts binding (flag 1 is
                    // Context.BIND_AUTO_CREATE); the start event itself is not acted on in this
                    // call.
                    if (vpnControlService == null) {
                        context.bindService(new Intent(context, VpnControlService.class), VpnHelper.connection, 1);
                    } else if (startEvent instanceof Ikev2StartEvent) {
                        ServerGroup serverGroup = (ServerGroup) ((Ikev2StartEvent) startEvent).value;
                        IkeProfile profile = serverGroup.profile;
                        ArrayList servers = serverGroup.servers;
                        String tag = vpnControlService.tag;
                        AppLog.log(tag, "ikev2 开始连接");
                        // IKEv2 is refused only when it is disabled and the device is flagged as
                        // 16 KB; the refusal is reported and StateEvent(3L) is posted instead of
                        // starting.
                        if (DeviceCompat.ikev2Disabled && DeviceCompat.is16KbDevice) {
                            Log.w("StrongswanSignalHandler", "IKEv2已被禁用（16KB设备严重崩溃）");
                            DeviceCompat.reportBlocked();
                            EventHub.getDefault().post(new StateEvent(3L));
                        } else {
                            // A static counter, raised once for each attempt that passes the gate
                            // and shown in the log line.
                            DeviceCompat.ikev2Attempts++;
                            Log.i("StrongswanSignalHandler", "尝试IKEv2连接，第" + DeviceCompat.ikev2Attempts + "次尝试");
                            if (DeviceCompat.is16KbDevice) {
                                Log.w("StrongswanSignalHandler", "16KB设备尝试IKEv2连接，将使用超级安全包装器保护");
                            } else {
                                Log.i("StrongswanSignalHandler", "标准设备尝试IKEv2连接，使用标准安全包装器");
                            }
                            // Both safety flags are set before the Charon service receives a
                            // profile.
                            SafetyWrapper.safeMode.set(true);
                            SafetyWrapper.unsafeMode.set(false);
                            Log.d("StrongswanSafetyWrapper", "强制启用安全模式");
                            EventHub.getDefault().post(new StateEvent(2L));
                            // Created once per VpnControlService and reused by later IKEv2 starts.
                            if (vpnControlService.charonService == null) {
                                vpnControlService.charonService = new CharonVpnService(vpnControlService);
                            }
                            CharonVpnService charonVpnService = vpnControlService.charonService;
                            if (charonVpnService != null) {
                                // The listener and server list are set before the profile
                                // hand-off, so they are already in place when a waiting thread
                                // wakes.
                                charonVpnService.eventListener = new TaggedDelegate(20, vpnControlService);
                                charonVpnService.useServerList = true;
                                charonVpnService.servers = servers;
                                // notifyAll needs this object's monitor, so the profile and its
                                // updated flag are written in the same block, and a thread waiting
                                // on charonVpnService sees both when it wakes.
                                synchronized (charonVpnService) {
                                    charonVpnService.mNextProfile = profile;
                                    charonVpnService.mProfileUpdated = true;
                                    charonVpnService.notifyAll();
                                }
                            }
                        }
                    } else if (startEvent instanceof OpenVpnStartEvent) {
                        ConfigEntry config = (ConfigEntry) ((OpenVpnStartEvent) startEvent).value;
                        String tag = vpnControlService.tag;
                        // prepare runs first; the OpenVpnManager is created lazily and kept on the
                        // service for later starts.
                        vpnControlService.prepare();
                        if (vpnControlService.openVpnManager == null) {
                            OpenVpnManager manager = new OpenVpnManager();
                            manager.service = vpnControlService;
                            vpnControlService.openVpnManager = manager;
                        }
                        AppLog.log(tag, "使用16KB兼容性管理器启动OpenVPN");
                        // Builds a multi-line report from the device model, the API level and the
                        // two checks, adds a warning block when the device looks 16 KB but native
                        // code is not compatible, and logs it under the service tag.
                        boolean mayBe16Kb = AnalyticsEvents.isLikely16KbDevice();
                        boolean nativeOk = AnalyticsEvents.isNativeCompatible();
                        StringBuilder sb = new StringBuilder("OpenVPN 16KB兼容性状态:\n");
                        StringBuilder deviceLine = new StringBuilder("设备: ");
                        deviceLine.append(Build.MODEL);
                        deviceLine.append(" (API ");
                        deviceLine.append(Build.VERSION.SDK_INT);
                        deviceLine.append(')');
                        sb.append(deviceLine.toString());
                        sb.append('\n');
                        sb.append("可能16KB设备: ".concat(mayBe16Kb ? "是" : "否"));
                        sb.append('\n');
                        sb.append("Native库兼容: ".concat(nativeOk ? "是" : "否"));
                        sb.append('\n');
                        if (mayBe16Kb && !nativeOk) {
                            sb.append("\n⚠️ 检测到兼容性问题:\n• 设备可能使用16KB页面大小\n• OpenVPN库可能不兼容\n• 建议更新到支持16KB对齐的库版本\n");
                        }
                        AppLog.log(tag, sb.toString());
                        OpenVpnManager listener = vpnControlService.openVpnManager;
                        TaskCallback callback = new TaskCallback(22, vpnControlService);
                        AppLog.log("OpenVpn16KBCompat", "开始安全启动OpenVPN...");
                        // The two checks are read again here to choose one of three start paths.
                        boolean mayBe16Kb2 = AnalyticsEvents.isLikely16KbDevice();
                        boolean nativeOk2 = AnalyticsEvents.isNativeCompatible();
                        // Example: nativeOk2 true starts directly with the plain callback,
                        // whatever mayBe16Kb2 is; nativeOk2 false with mayBe16Kb2 true takes the
                        // compatibility path; both false take the last path.
                        if (nativeOk2) {
                            AppLog.log("OpenVpn16KBCompat", "✅ 库兼容，直接启动OpenVPN");
                            listener.start(config, callback);
                        } else if (mayBe16Kb2 && !nativeOk2) {
                            AppLog.log("OpenVpn16KBCompat", "🔧 使用兼容性模式启动OpenVPN...");
                            try {
                                // The compatibility path asks for a GC and blocks the calling
                                // thread for 500 ms before starting; any exception, including an
                                // interrupted sleep, is reported through callback.fail().
                                System.gc();
                                Thread.sleep(500L);
                                listener.start(config, new TaskCallback(17, callback));
                            } catch (Exception e) {
                                e.getMessage();
                                callback.fail();
                            }
                        } else {
                            AppLog.log("OpenVpn16KBCompat", "🔄 尝试正常启动，增强错误处理");
                            try {
                                // A synchronous exception from start is reported through
                                // callback.fail(); the callback passed to start is wrapped in
                                // AppListHost.
                                listener.start(config, new AppListHost(18, callback));
                            } catch (Exception e2) {
                                e2.getMessage();
                                callback.fail();
                            }
                        }
                    } else if (startEvent instanceof LeafStartEvent) {
                        ServerGroupEntry entry = (ServerGroupEntry) ((LeafStartEvent) startEvent).value;
                        // State 2 is posted before the leaf start, as on the IKEv2 path.
                        EventHub.getDefault().post(new StateEvent(2L));
                        String socksUrl = entry.socksUrl;
                        ArrayList leafServers = entry.servers;
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            // Starting leaf blocks, so it is moved off the main thread.
                            AnalyticsEvents.runThread("leaf-start", new LeafStartTask(vpnControlService, socksUrl, leafServers), 23);
                        } else {
                            // Already off the main thread, so the leaf start runs inline.
                            vpnControlService.startLeaf(socksUrl, leafServers);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    GeoManager geoManager = (GeoManager) this.target;
                    // Logs the failure's message, which may be null, and then tells the GeoManager
                    // the lookup failed.
                    AppLog.log("GeoManager", "ostrich /a/ll failed: " + ((Throwable) obj).getMessage());
                    geoManager.onLookupFailed();
                    return Unit.INSTANCE;
                }
            // Modes 8 and 10 pass only the Throwable's message, possibly null, to the
            // ResponseCallback; modes 9 and 11 pass the response body unchanged.
            case 8:
                {
                    ((ResponseCallback) this.target).handle(((Throwable) obj).getMessage());
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    ((ResponseCallback) this.target).handle((HttpResponseBody) obj);
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    ((ResponseCallback) this.target).handle(((Throwable) obj).getMessage());
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    ((ResponseCallback) this.target).handle((HttpResponseBody) obj);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The target is the server-list type name, used only in the log line; the
                    // argument is the HTTP body.
                    String type = (String) this.target;
                    HttpResponseBody response = (HttpResponseBody) obj;
                    String raw = response.string();
                    String trimmed = StringUtils.trim(raw).toString();
                    boolean encrypted = false;
                    // This first pass only sets encrypted, which is used for logging. The decrypting
                    // pass below repeats the same envelope test.
                    if (trimmed.length() != 0 && trimmed.charAt(0) == '{') {
                        try {
                            JSONObject envelope = new JSONObject(trimmed);
                            if (envelope.optInt("enc", -1) == 1
                                    && envelope.has("kid") && !envelope.isNull("kid")) {
                                String ivHex = envelope.optString("iv", "");
                                String ctHex = envelope.optString("ct", "");
                                if (ivHex.length() > 0) {
                                    if (ctHex.length() > 0) {
                                        encrypted = true;
                                    }
                                }
                            }
                        } catch (Exception e3) {
                            // Not valid JSON: treated as a plain payload.
                        }
                    }
                    String trimmed2 = StringUtils.trim(raw).toString();
                    String plain;
                    // Three outcomes end at plain: the decrypted text when decryption succeeds,
                    // null when the body is an encrypted envelope that cannot be opened, and the
                    // untrimmed raw body in every other case.
                    result:
                    {
                        passThrough:
                        {
                            // A body that is empty, doesn't start with '{' after trimming, isn't
                            // valid JSON, or lacks enc == 1 with a non-null kid and non-empty iv
                            // and ct reaches plain = raw below.
                            if (trimmed2.length() != 0 && trimmed2.charAt(0) == '{') {
                                JSONObject object;
                                try {
                                    object = new JSONObject(trimmed2);
                                } catch (Exception e) {
                                    break passThrough;
                                }
                                if (object.optInt("enc", -1) == 1 && object.has("kid") && !object.isNull("kid")) {
                                    String ivText = object.optString("iv", "");
                                    String ctText = object.optString("ct", "");
                                    if (ivText.length() > 0) {
                                        if (ctText.length() > 0) {
                                            Object kidValue = object.opt("kid");
                                            String kid;
                                            // A numeric kid becomes its decimal text, so kid 7 and
                                            // kid "7" give the same key id and the same associated
                                            // data.
                                            if (kidValue instanceof Number) {
                                                kid = ((Number) kidValue).toString();
                                            } else {
                                                kid = object.optString("kid", "");
                                            }
                                            // From here on the body counts as encrypted: an empty
                                            // kid, hex that doesn't decode, an IV that isn't 12
                                            // bytes, or ct of 16 bytes or fewer all end at plain =
                                            // null.
                                            if (kid.length() != 0) {
                                                byte[] iv = HexCodec.decode(object.optString("iv", ""));
                                                if (iv != null) {
                                                    byte[] sealed = HexCodec.decode(object.optString("ct", ""));
                                                    // Example: 24 hex characters of iv give 12 bytes; 40
                                                    // hex characters of ct give 20 bytes, split below
                                                    // into 4 cipher bytes and a 16-byte tag. A ct of
                                                    // exactly 16 bytes is rejected.
                                                    if (sealed != null && iv.length == 12 && sealed.length > 16) {
                                                        decryptFailed:
                                                        {
                                                            byte[] key;
                                                            try {
                                                                // An exception from the key lookup is caught and
                                                                // ends at plain = null, like a failed decryption.
                                                                key = HexCodec.keyFor(kid);
                                                            } catch (Exception e) {
                                                                break decryptFailed;
                                                            }
                                                            // The last 16 bytes of "ct" are the GCM tag.
                                                            byte[] cipherText = ArrayHelpers.copyRange(sealed, 0, sealed.length - 16);
                                                            byte[] authTag = ArrayHelpers.copyRange(sealed, sealed.length - 16, sealed.length);
                                                            String cc = object.optString("cc", "");
                                                            // An empty cc is dropped, so the associated data
                                                            // then has only two parts.
                                                            if (cc.length() == 0) {
                                                                cc = null;
                                                            }
                                                            // Associated data: scheme, key id and optional country code, NUL-separated.
                                                            ArrayList list = new ArrayList<>(3);
                                                            list.add("ostrich.servers.v1");
                                                            list.add(kid);
                                                            if (cc != null && cc.length() != 0) {
                                                                // Lower-casing with Locale.ROOT makes "US" and "us"
                                                                // give the same bytes on every device locale.
                                                                String lowerCc = cc.toLowerCase(Locale.ROOT);
                                                                list.add(lowerCc);
                                                            }
                                                            // Example: kid 7 and cc "US" give
                                                            // "ostrich.servers.v1", "7" and "us" joined by NUL
                                                            // characters. These bytes must match the ones used
                                                            // when sealing, or doFinal fails tag verification.
                                                            String aad = CollectionHelpers.joinToText(list, "\0", null, null, null, 62);
                                                            Charset charset = TextCharsets.DEFAULT;
                                                            byte[] aadBytes = aad.getBytes(charset);
                                                            try {
                                                                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                                                // Mode 2 is Cipher.DECRYPT_MODE; the 128-bit tag
                                                                // length matches the 16 bytes split off above.
                                                                cipher.init(2, new SecretKeySpec(key, "AES"),
                                                                        new GCMParameterSpec(128, iv));
                                                                cipher.updateAAD(aadBytes);
                                                                int length = cipherText.length;
                                                                int tagLength = authTag.length;
                                                                // Cipher text and tag are joined again because the
                                                                // JCE GCM decryptor expects the tag at the end of
                                                                // its input; doFinal checks it and throws
                                                                // AEADBadTagException on a wrong key, IV, associated
                                                                // data or cipher text.
                                                                byte[] joined = Arrays.copyOf(cipherText, length + tagLength);
                                                                System.arraycopy(authTag, 0, joined, length, tagLength);
                                                                byte[] plainBytes = cipher.doFinal(joined);
                                                                plain = new String(plainBytes, charset);
                                                                break result;
                                                            } catch (Exception e) {
                                                                // Falls through to the failure result below.
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached when any check or step after the envelope
                                            // test fails.
                                            plain = null;
                                            break result;
                                        }
                                    }
                                }
                            }
                        }
                        // Bodies that aren't envelopes are parsed as received, without trimming.
                        plain = raw;
                    }
                    if (plain == null) {
                        // Thrown instead of parsing, so an envelope that can't be opened is never
                        // passed to the JSON mapper.
                        throw new IllegalStateException("Decrypt failed");
                    }
                    // The first-pass flag picks the log line; when it is set, plain can only hold
                    // decrypted text, because the null case has already thrown.
                    if (encrypted) {
                        AppLog.log("f", "servers " + type + ": encrypted=yes rawBytes=" + raw.length() + " plainBytes=" + plain.length());
                    } else {
                        AppLog.log("f", "servers " + type + ": encrypted=no rawBytes=" + raw.length());
                    }
                    // A null result from the mapper is turned into an exception, so the caller
                    // gets either a bean or a throw.
                    ServerDataBean2 serverDataBean2 = (ServerDataBean2) new JsonMapper(1).parse(ServerDataBean2.class, plain);
                    if (serverDataBean2 == null) {
                        throw new IllegalStateException("No Data");
                    }
                    return serverDataBean2;
                }
        }
    }

    /**
     * Shorthand for mode 4, which calls the Action and returns its result.
     */
    public ServerFetchHandler(Action action) {
        this.mode = 4;
        this.target = action;
    }
}
