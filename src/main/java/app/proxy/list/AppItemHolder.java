/*
 * Holds the icon, name and checkbox views of one app row, looked up once by id when the row is
 * created so binding can fill them directly.
 */
package app.proxy.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;

import v1.s0_2;

public final class AppItemHolder extends s0_2 {

    public final ImageView icon;
    public final TextView name;
    public final CheckBox checkBox;

    public AppItemHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        this.name = (TextView) itemView.findViewById(R.id.tv_app_name);
        // The checkbox comes from the switch_proxy id in the row layout.
        this.checkBox = (CheckBox) itemView.findViewById(R.id.switch_proxy);
    }
}
