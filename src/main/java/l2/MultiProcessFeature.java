/*
 * Feature check that narrows b_2's answer. It also requires MULTI_PROCESS to be reported through
 * z8.c0_2.Q and m_2.c.b() to hold, and then reads the setting through n_2.a.getStatics().
 */
package l2;

/**
 * Multi-process WebView feature.
 */
public final class MultiProcessFeature extends b_2 {

    public MultiProcessFeature(int version, String name, String call) {
        super(version, name, call);
    }

    @Override
    public final boolean b() {
        // The checks short-circuit in order, so later ones run only after earlier ones pass.
        if (!super.b()) {
            return false;
        }
        // Also requires the MULTI_PROCESS feature to be reported.
        if (!z8.c0_2.Q("MULTI_PROCESS")) {
            return false;
        }
        int unusedInit = k2.b_2.a;
        // When m_2.c.b() fails, the result of m_2.a() is thrown rather than returning false.
        if (m_2.c.b()) {
            return n_2.a.getStatics()
                    .isMultiProcessEnabled();
        }
        throw m_2.a();
    }
}
