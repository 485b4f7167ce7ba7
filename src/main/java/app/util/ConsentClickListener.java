/*
 * Dialog button listener that forwards a yes/no answer to an AdCallbackAction: kind 0 passes TRUE
 * and any other kind passes FALSE, so one class serves both buttons.
 */
package app.util;

import android.content.DialogInterface;

public final class ConsentClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AdCallbackAction owner;

    public ConsentClickListener(AdCallbackAction owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                this.owner.invoke(Boolean.TRUE);
                break;
            default:
                this.owner.invoke(Boolean.FALSE);
                break;
        }
    }
}
