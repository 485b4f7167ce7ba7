package com.ixvoro.free.vpn.proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void starts() {
    android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
    assertEquals("Free VPN Proxy", c.getString(R.string.app_name));
    new androidx.appcompat.widget.AppCompatTextView(c);
  }
}
