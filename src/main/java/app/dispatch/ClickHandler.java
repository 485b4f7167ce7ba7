/*
 * One shared click listener whose clickType picks the action and the cast applied to target. The
 * actions close one of four screens, accept the privacy notice, dismiss a dialog, close or refresh
 * a component, clear a search box, or toggle password visibility. The target must have the type
 * the chosen case casts to, or the click throws ClassCastException.
 */
package app.dispatch;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ads2.Closeable2;
import com.ixvoro.free.vpn.proxy.ui.activity.AboutActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.FaqActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MenuActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.PrivacyActivity;
import com.google.android.material.datepicker.p_2;
import dialog.AppDialog;
import field.PasswordField;
import field.Refreshable;
import field.SearchField;
import app.ui.listener.AppListHost;
import app.ui.listener.VpnHelper;
import app.util.PrefsStore;

public final class ClickHandler implements View.OnClickListener {
    public final Object target;

    /**
     * Values 0 to 10 select a fixed case, and any other value falls through to the password
     * toggle.
     */
    public final int clickType;

    public ClickHandler(int clickType, Object target) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        final Object obj = this.target;
        switch (this.clickType) {
            case 0 -> {
                AboutActivity activity = (AboutActivity) obj;
                activity.finish();
            }
            case 1 -> {
                FaqActivity activity = (FaqActivity) obj;
                activity.finish();
            }
            case 2 -> {
                IpInfoActivity activity = (IpInfoActivity) obj;
                activity.finish();
            }
            case 3 -> {
                MenuActivity activity = (MenuActivity) obj;
                activity.finish();
            }
            case 4 -> {
                PrivacyActivity activity = (PrivacyActivity) obj;
                // Acceptance is stored under agree_privacy_state before MainActivity starts and
                // this screen finishes.
                PrefsStore.Companion.getInstance(activity).putBoolean("agree_privacy_state", true);
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
            case 5 -> ((AppDialog) ((VpnHelper) obj).primary).dismiss();
            case 6 -> ((AppDialog) ((AppListHost) obj).dialog).dismiss();
            case 7 -> {
                ((p_2) obj).K();
                throw null;
            }
            case 8 -> {
                Closeable2 closeable = (Closeable2) obj;
                // A null target is skipped instead of closed.
                if (closeable != null) {
                    closeable.close();
                }
            }
            case 9 -> {
                SearchField searchField = (SearchField) obj;
                EditText editText = searchField.input;
                // With no input view nothing happens, not even afterClear. A null text is only
                // skipped, and afterClear still runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchField.afterClear();
                }
            }
            case 10 -> ((Refreshable) obj).refresh();
            // Covers every clickType outside 0 to 10, for example 11 or -1, so the target must
            // then be a PasswordField.
            default -> {
                PasswordField passwordField = (PasswordField) obj;
                TextView textView = passwordField.textView;
                if (textView != null) {
                    // The cursor position is read before the swap so that it can be put back
                    // afterwards.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordField.textView;
                    // Text shown through a password transformation becomes visible by clearing the
                    // method. Any other state, including no method at all, becomes masked.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordField.textView.setTransformationMethod(null);
                    } else {
                        passwordField.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative end means there is no selection, so none is restored.
                    if (selectionEnd >= 0) {
                        passwordField.textView.setSelection(selectionEnd);
                    }
                    passwordField.afterToggle();
                }
            }
        }
    }
}
