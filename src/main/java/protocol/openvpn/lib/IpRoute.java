/*
 * Holds an IPv4 route as a dotted address and a prefix length, and the constructor turns a dotted
 * netmask into that length. getInt packs a dotted address into the low 32 bits of a long, and both
 * the mask math and normalise depend on that form. normalise clears the host bits beyond the
 * prefix and rewrites the address only when that changes it.
 */
package protocol.openvpn.lib;

public class IpRoute {
    public String mIp;
    public int len;

    public IpRoute(String ip, String netmask) {

        mIp = ip;

        long netmaskInt = getInt(netmask) + (1L << 32);
        int masks = 0;

        while ((netmaskInt & 1) == 0) {
            masks++;
            netmaskInt = (netmaskInt >> 1);
        }

        // A contiguous mask (plus the added 2^32 bit) leaves only ones after stripping trailing zeros
        if (netmaskInt != ((1L << (33 - masks)) - 1)) {
            // A mask with gaps is treated as a single host, /32.
            len = 32;
        } else {
            len = 32 - masks;
        }
    }

    @Override
    public String toString() {
        return String.format("%s/%d", mIp, len);
    }

    public boolean normalise() {

        long newip = getInt();
        newip &= (0xffffffffL << (32 - len));

        if (newip != getInt()) {

            mIp = String.format("%d.%d.%d.%d", (0xff000000 & newip) >> 24,
                    (0xff0000 & newip) >> 16,
                    (0xff00 & newip) >> 8,
                    (0xff & newip));
            return true;
        }
        return false;
    }

    /**
     * The input needs four dot-separated numeric parts, or split and parse throw.
     */
    public static long getInt(String ipstr) {
        String[] ipbytes = ipstr.split("\\.");
        // The first octet is parsed as long so values of 128 or more stay positive after the
        // shift.
        long ip = Long.parseLong(ipbytes[0]) << 24;
        ip += Integer.parseInt(ipbytes[1]) << 16;
        ip += Integer.parseInt(ipbytes[2]) << 8;
        ip += Integer.parseInt(ipbytes[3]);
        return ip;
    }

    public long getInt() {
        return getInt(mIp);
    }

    public String getAddress() {
        return mIp;
    }

    public int getPrefix() {
        return len;
    }

    public void setPrefix(int prefix) {
        len = prefix;
    }

    public static long addressToLong(String ip) {
        return getInt(ip);
    }
}
