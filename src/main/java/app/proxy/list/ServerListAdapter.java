/*
 * Backs an expandable server list directly from ServerManager.serverCache.b: each group is a
 * LoadResult and its children are the ProtocolChooser entries in that group's servers list.
 * Counts, groups and children are read from that list on every call rather than copied.
 * getChildView builds each server row from scratch: it works out whether the row is the current
 * server, builds a location line, fills up to three protocol chips, and shows a load bar and a
 * ping label. Taps go through ServerSelectAction, ServerChipClickListener and
 * ServerGroupClickListener, which only act once host is set.
 */
package app.proxy.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.serverload.LoadResult;
import app.serverload.ProtocolChooser;
import app.serverload.ServerLoadCache;
import app.serverload.ServerLoadEntry;
import app.serverload.ServerManager;
import app.vpn.diag.PingManager;

import f8.g_2;

import g8.n_2;
import g8.o_2;

import java.util.ArrayList;
import java.util.Locale;

import callback.ServerHost;

import jb.h_2;

import t8.j;

import image.ImageLoader;

public final class ServerListAdapter extends BaseExpandableListAdapter {

    public final ServerActivity activity;
    /**
     * Set from outside; the click listeners read it at tap time and ignore taps while it is null.
     */
    public ServerHost host;

    public ServerListAdapter(ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Positions index straight into the shared cache, so an out-of-range index throws.
        ArrayList list = ((LoadResult) ServerManager.serverCache.b.get(groupPosition)).servers;
        return (ProtocolChooser) list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.server_item_child, parent, false);
        View serverCard = rowView.findViewById(R.id.server_card);
        ImageView flagIcon = rowView.findViewById(R.id.item_group_icon);
        TextView nameText = rowView.findViewById(R.id.item_group_name);
        TextView locationText = rowView.findViewById(R.id.item_server_desc);
        ImageView radioButton = rowView.findViewById(R.id.item_radio_button);
        TextView pingText = rowView.findViewById(R.id.item_ping_time);
        View pingLoading = rowView.findViewById(R.id.item_ping_loading);
        ProgressBar progressBar = rowView.findViewById(R.id.item_load_bar);
        // The three chip views are filled in this order from the front of the options list built
        // below.
        Iterable chipViews = o_2.U(new TextView[]{
                rowView.findViewById(R.id.item_protocol_1),
                rowView.findViewById(R.id.item_protocol_2),
                rowView.findViewById(R.id.item_protocol_3)
        });

        // The row and its radio button share one action, so either click selects server
        // childPosition of group groupPosition.
        ServerSelectAction action = new ServerSelectAction(this, groupPosition, childPosition);
        rowView.setOnClickListener(new ServerActionClickListener(action, 0));
        radioButton.setOnClickListener(new ServerActionClickListener(action, 1));

        ProtocolChooser serverInfo = (ProtocolChooser) ((LoadResult) ServerManager.serverCache.b.get(groupPosition)).servers.get(childPosition);
        // Rows with a fallback connector get a fixed server icon; all others get a flag loaded
        // from message.
        if (serverInfo.fallbackConnector != null) {
            flagIcon.setImageResource(R.drawable.ws_server);
        } else {
            flagIcon.setImageDrawable(ImageLoader.loadFlag(activity, serverInfo.message));
        }
        // Only the first server in the list that matches the current one is shown as selected.
        boolean selected;
        // In fastest mode no row is marked as the current server.
        if (ServerManager.useFastest) {
            selected = false;
        } else {
            // currentServer must be non-null here, since its title is read in the scan.
            ProtocolChooser current = ServerManager.currentServer;
            boolean foundFirst = false;
            selected = false;
            int g = 0;
            for (Object group : ServerManager.serverCache.b) {
                // g starts at 0 and only increases, so this guard does not fire; the same holds
                // for c.
                if (g < 0) o_2.X();
                int c = 0;
                for (Object server : ((LoadResult) group).servers) {
                    if (c < 0) o_2.X();
                    ProtocolChooser candidate = (ProtocolChooser) server;
                    // An empty current code matches any entry with the same title, so the first
                    // such entry in scan order wins.
                    boolean sameServer = j.a(candidate.title, current.title)
                            && (current.code.length() == 0 || j.a(candidate.code, current.code));
                    // The scan stops at the first match anywhere; this row is selected only if
                    // that match is this row. With matches at group 0 child 2 and group 1 child 0,
                    // only the first is marked.
                    if (!foundFirst && sameServer) {
                        if (g == groupPosition && c == childPosition) {
                            selected = true;
                            break;
                        }
                        foundFirst = true;
                        break;
                    }
                    c++;
                }
                // Leaves the outer loop after the first match, whether or not it was this row.
                if (selected || foundFirst) break;
                g++;
            }
        }
        nameText.setText(serverInfo.code);

        String country = "";
        String message = serverInfo.message;
        if (!h_2.Y0(message)) {
            // A locale built from just a country code gives that country's name in the user's
            // language.
            country = new Locale("", message).getDisplayCountry(Locale.getDefault());
            j.b(country);
            // getDisplayCountry returns the code itself when it has no name for it, so a code like
            // "xx" comes back equal and is shown as "XX".
            if (h_2.Y0(country) || country.equalsIgnoreCase(message)) {
                Locale us = Locale.US;
                j.d("US", us);
                // Locale.US keeps the upper-casing from depending on the device language.
                country = message.toUpperCase(us);
                j.d("toUpperCase(...)", country);
            }
        }
        String ipAddress = h_2.l1(serverInfo.hint).toString();
        String locationLine;
        if (country.length() > 0 && ipAddress.length() > 0 && !ipAddress.equalsIgnoreCase(country)) {
            locationLine = activity.getString(R.string.server_location_line, country, ipAddress);
            j.d("getString(...)", locationLine);
        } else if (ipAddress.length() > 0) {
            locationLine = ipAddress;
        } else if (country.length() > 0) {
            locationLine = country;
        } else {
            locationLine = activity.getString(R.string.server_node_ready);
            j.d("getString(...)", locationLine);
        }
        locationText.setText(locationLine);

        Context context = activity;
        // Options are added in the order protocol 1, 3, 2, 4, and only as many as there are chip
        // views are shown, taken from the front.
        ArrayList chips = new ArrayList(4);
        if (serverInfo.primaryConnector != null)
            chips.add(new g_2(1, context.getString(R.string.connect_proxy_ike_v2)));
        if (serverInfo.tertiaryConnector != null)
            chips.add(new g_2(3, context.getString(R.string.connect_proxy_open)));
        if (serverInfo.secondaryConnector != null)
            chips.add(new g_2(2, context.getString(R.string.connect_proxy_vmess)));
        if (serverInfo.fallbackConnector != null)
            chips.add(new g_2(4, context.getString(R.string.connect_proxy_ws_vmess)));
        int idx = 0;
        for (Object o : chipViews) {
            if (idx < 0) o_2.X();
            TextView chip = (TextView) o;
            g_2 option = (g_2) n_2.n0(chips, idx);
            // Chip views past the end of the options are hidden (8 is View.GONE) and lose their
            // click handler.
            if (option == null) {
                chip.setVisibility(8);
                chip.setOnClickListener(null);
            } else {
                Object value = option.i;
                int pick = ServerManager.protocol;
                // Use the server's own protocol when none is chosen or the chosen one isn't offered.
                if (pick == 0 || !serverInfo.isAvailable(pick)) {
                    pick = serverInfo.pickProtocol();
                }

                int chipProtocolId = ((Number) value).intValue();

                boolean isSelected;
                // Without a fallback connector a chip is highlighted whenever it matches pick,
                // even on rows that are not selected; with one, only on the selected row.
                if (serverInfo.fallbackConnector == null) {
                    isSelected = (chipProtocolId == pick);
                } else {
                    isSelected = selected && (chipProtocolId == pick);
                }

                chip.setVisibility(0);
                chip.setText((CharSequence) option.j_2);
                chip.setBackgroundResource(isSelected ? R.drawable.bg_server_chip_selected : R.drawable.bg_server_chip);
                // The listener keeps the option, so a tap stores that chip's protocol id.
                chip.setOnClickListener(new ServerChipClickListener(this, groupPosition, childPosition, option));
            }
            idx++;
        }

        if (progressBar != null) {
            // Any exception while looking up or showing the load hides the bar instead of failing
            // the row.
            try {
                ServerLoadEntry load = ServerLoadCache.getLoad(serverInfo);
                if (load == null) {
                    progressBar.setVisibility(8);
                } else {
                    int busy = load.busy;
                    progressBar.setVisibility(0);
                    // The bar has four steps; the same value computed from busy sets both the
                    // filled length and the color, with anything outside 0-2 in the last color.
                    progressBar.setMax(4);
                    progressBar.setProgress(ua.w_2.d(busy, 0, 3) + 1);

                    int loadColorInt;
                    switch (ua.w_2.d(busy, 0, 3)) {
                        case 0:
                            loadColorInt = Color.parseColor("#1ECB7C");
                            break;
                        case 1:
                            loadColorInt = Color.parseColor("#F5C518");
                            break;
                        case 2:
                            loadColorInt = Color.parseColor("#FF8A00");
                            break;
                        default:
                            loadColorInt = Color.parseColor("#E53935");
                            break;
                    }
                    progressBar.setProgressTintList(ColorStateList.valueOf(loadColorInt));
                    // Without a hint the description comes from the raw busy value: 0 Idle, 1 OK,
                    // 2 Busy, anything else Full, so busy 5 reads "Full".
                    progressBar.setContentDescription(load.hint != null ? load.hint : (busy == 0 ? "Idle" : (busy == 1 ? "OK" : (busy == 2 ? "Busy" : "Full"))));
                }
            } catch (Exception e) {
                progressBar.setVisibility(8);
            }
        }

        // Ping results are keyed by the server title.
        Integer delay = (Integer) PingManager.pingResults.get(serverInfo.title);
        // The value is shown once a result exists or no ping run is in progress; otherwise the
        // loading view replaces it.
        if (delay != null || !PingManager.pinging) {
            if (pingText != null) pingText.setVisibility(0);
            if (pingLoading != null) pingLoading.setVisibility(8);

            int color;
            // A missing result becomes -1 and is gray. The bands are 1-299 green, 300-699 yellow
            // and 700-10000 red; everything else is gray.
            int checkDelay = delay != null ? delay : -1;
            if (1 <= checkDelay && checkDelay < 300) {
                color = Color.parseColor("#1ECB7C");
            } else if (300 <= checkDelay && checkDelay < 700) {
                color = Color.parseColor("#FFE033");
            } else if (700 <= checkDelay && checkDelay < 10001) {
                color = -65536; // Red
            } else {
                color = -12303292; // DKGRAY
            }
            if (pingText != null) pingText.setTextColor(color);

            if (pingText != null) {
                int dVal = (delay != null) ? delay : -1;
                // Only a positive delay is printed through the format string; a missing result or
                // 0 shows "--", in gray.
                pingText.setText(dVal > 0 ? String.format(activity.getString(R.string.server_delay_time), delay) : "--");
            }
        } else {
            if (pingText != null) pingText.setVisibility(8);
            if (pingLoading != null) pingLoading.setVisibility(0);
        }

        // The radio button and the card background both follow the selection worked out above.
        radioButton.setSelected(selected);
        serverCard.setBackgroundResource(selected ? R.drawable.bg_server_card_selected : R.drawable.bg_server_card);
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((LoadResult) ServerManager.serverCache.b.get(groupPosition)).servers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (LoadResult) ServerManager.serverCache.b.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return ServerManager.serverCache.b.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.server_item_group, parent, false);
        ImageView groupIcon = rowView.findViewById(R.id.item_group_icon);
        TextView nameText = rowView.findViewById(R.id.item_group_name);
        ImageView arrowIcon = rowView.findViewById(R.id.iv_arrow);
        ImageView radioButton = rowView.findViewById(R.id.item_radio_button);
        radioButton.setOnClickListener(new ServerGroupClickListener(this, groupPosition));
        LoadResult group = (LoadResult) ServerManager.serverCache.b.get(groupPosition);
        boolean isVip = group.vip;
        ArrayList list = group.servers;
        groupIcon.setImageResource(isVip ? R.drawable.server_vip : R.drawable.server_free);
        // A group with an empty name shows the VIP or free title with its server count; otherwise
        // the name and count, e.g. "Europe" and 5, go into the name format.
        String title = group.name.length() == 0 ? activity.getString(group.vip ? R.string.item_group_VIP_name : R.string.item_group_free_name, Integer.valueOf(list.size())) : activity.getString(R.string.item_group_name_format, group.name, Integer.valueOf(list.size()));
        nameText.setText(title);
        // The arrow points up when the group is open.
        if (isExpanded) {
            arrowIcon.setImageResource(R.drawable.icon_arrow_up);
        } else {
            arrowIcon.setImageResource(R.drawable.icon_arrow_down);
        }
        // The radio button is hidden in group rows.
        radioButton.setVisibility(8);
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
