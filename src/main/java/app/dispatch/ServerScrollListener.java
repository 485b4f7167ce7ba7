/*
 * Reacts to scroll state changes for one of two lists, chosen by type. Type 0 treats the target as
 * the server screen and toggles its pull-to-refresh. Any other type treats the target as a popup
 * and runs its resize step early.
 */
package app.dispatch;

import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.ixvoro.free.vpn.proxy.databinding.ActivityServerBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import m.b2_2;
import m.y1_2;

public final class ServerScrollListener implements AbsListView.OnScrollListener {
    /**
     * Cast per type: a ServerActivity for type 0, and a b2_2 for any other type.
     */
    public final Object target;
    public final int type;

    public ServerScrollListener(int type, Object target) {
        this.target = target;
        this.type = type;
    }

    private final void onServerListScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    private final void onPopupScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (this.type) {
            case 0:
                onScrollTop(absListView, scrollState);
                return;
            default:
                onScrollBottom(absListView, scrollState);
                return;
        }
    }

    private final void onScrollBottom(AbsListView absListView, int scrollState) {
        b2_2 popup = (b2_2) this.target;
        y1_2 resizeRunnable = popup.z;
        PopupWindow popupWindow = popup.H;
        // Value 1 is AbsListView's touch-scroll state; other states do nothing here.
        if (scrollState == 1) {
            // Input method mode 2 is PopupWindow's not-needed mode. In that mode, or when there is
            // no content view, the queued runnable is left alone.
            if (popupWindow.getInputMethodMode() == 2 || popupWindow.getContentView() == null) {
                return;
            }
            // Removing the queued copy before running the runnable keeps it from running a second
            // time later from the queue.
            popup.D.removeCallbacks(resizeRunnable);
            resizeRunnable.run();
        }
    }

    // Pull-to-refresh is only enabled while the list is scrolled to its very top.
    private final void onScrollTop(AbsListView absListView, int scrollState) {
        ServerActivity serverActivity = (ServerActivity) this.target;
        // An empty list has no first child to measure, so pull-to-refresh stays disabled.
        boolean hasChildren = ((ActivityServerBinding) serverActivity.getBinding()).listView.getChildCount() > 0;
        boolean enabled = false;
        if (hasChildren) {
            boolean atFirstPosition = ((ActivityServerBinding) serverActivity.getBinding()).listView.getFirstVisiblePosition() == 0;
            int top = ((ActivityServerBinding) serverActivity.getBinding()).listView.getChildAt(0).getTop();
            // Both tests are needed, because position 0 can still be partly scrolled off; for
            // example, a first child at top -12 disables refresh.
            enabled = atFirstPosition && top == 0;
        }
        ((ActivityServerBinding) serverActivity.getBinding()).swipeRefreshLayout.setEnabled(enabled);
    }
}
