/*
 * Maps results delivered to MainActivity onto UI reactions, choosing by the mode given at
 * construction. The reactions cover the notification permission outcome, the connect result that
 * may open a failure screen or a suggestion dialog, two ad-completion follow-ups, connection UI
 * state updates, and a connected flag. Every path returns Unit.INSTANCE. MainActivityObserver
 * creates mode 2 after a disconnect that follows state 6.
 */
package app.dispatch;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.databinding.ActivityMainBinding;
import com.ixvoro.free.vpn.proxy.databinding.ConnectRetryOverlayBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnectAllRoutesFailedActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.google.android.gms.internal.ads.y5;

import app.compat.CompatDialog;
import app.func.ResultCallback;
import app.intrinsics.Intrinsics;
import app.lang.Triple;
import app.lang.Unit;
import app.nav.ActivityNavigator;
import app.task.MainViewModel;
import app.text.StringUtils;
import app.ui.AppGlobals;
import app.vpn.diag.ConnectPhase;
import app.vpn.diag.ConnectResult;
import app.vpn.diag.ConnectSession;
import app.vpn.diag.FailureReport;
import app.vpn.diag.UiState;

public final class MainActivityCallback implements ResultCallback {

   public final int mode;
   public final MainActivity activity;

   public MainActivityCallback(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object onResult(Object result) {
      Unit unit = Unit.INSTANCE;
      MainActivity activity = this.activity;
      switch(this.mode) {
      case 0: {
         boolean granted = (Boolean)result;
         if (!granted) {
            // A denied permission only shows a long toast; the view model is refreshed in both
            // cases.
            Toast.makeText(activity, R.string.notification_permission_denied, 1).show();
         }
         MainViewModel viewModel = (MainViewModel)activity.getViewModel();
         if (viewModel != null) {
            viewModel.refresh();
         }
         return unit;
      }
      case 1: {
         ConnectResult connectResult = (ConnectResult)result;
         // The retry overlay and slow hint are cleared for every connect result, including null,
         // before any dialog or screen is shown.
         activity.hideRetryOverlay();
         activity.hideSlowHint();
         if (connectResult != null) {
            if (connectResult == ConnectResult.ALL_ROUTES_FAILED) {
               ConnectSession session = ConnectSession.INSTANCE;
               FailureReport pendingReport = ConnectSession.pendingReport;
               // The pending report is taken and cleared, so a later ALL_ROUTES_FAILED cannot show
               // a stale report. If none was pending, a fresh report is built from the session
               // with two zero arguments.
               ConnectSession.pendingReport = null;
               FailureReport report = pendingReport == null ? ConnectSession.buildFailureReport(session, 0, 0) : pendingReport;
               Intent intent = new Intent(activity, ConnectAllRoutesFailedActivity.class);
               intent.putExtra("failure_report", report);
               activity.startActivity(intent);
            } else if (!activity.isFinishing() && !activity.isDestroyed()) {
               // Suggestion texts: title, message and action label
               int ordinal = connectResult.ordinal();
               Triple texts;
               // Ordinal 3 offers the auto protocol, ordinal 4 a server change, and ordinal 5 both
               // under a combined title. Any other ordinal returns without a dialog, so the dialog
               // is skipped when the activity is finishing or destroyed.
               if (ordinal != 3) {
                  if (ordinal != 4) {
                     if (ordinal != 5) {
                        return unit;
                     }
                     texts = new Triple(activity.getString(R.string.connect_suggest_both_title),
                           activity.getString(R.string.connect_suggest_both_msg),
                           activity.getString(R.string.action_change_server));
                  } else {
                     texts = new Triple(activity.getString(R.string.connect_suggest_server_title),
                           activity.getString(R.string.connect_suggest_server_msg),
                           activity.getString(R.string.action_change_server));
                  }
               } else {
                  texts = new Triple(activity.getString(R.string.connect_suggest_protocol_title),
                        activity.getString(R.string.connect_suggest_protocol_msg),
                        activity.getString(R.string.connect_suggest_use_auto_protocol));
               }
               Object first = texts.first;
               Intrinsics.checkNotNullExpressionValue("component1(...)", first);
               String title = (String)first;
               Object second = texts.second;
               Intrinsics.checkNotNullExpressionValue("component2(...)", second);
               String message = (String)second;
               Object third = texts.third;
               Intrinsics.checkNotNullExpressionValue("component3(...)", third);
               String actionText = (String)third;
               View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_session_suggest, null);
               // The dialog built here receives the inflated suggestion layout as its content
               // view.
               CompatDialog dialog = new y5(activity, 0).b();
               dialog.setView(view);
               Window window = dialog.getWindow();
               if (window != null) {
                  // A transparent window background lets the layout's own background define the
                  // dialog's look.
                  window.setBackgroundDrawableResource(android.R.color.transparent);
               }
               ((TextView)view.findViewById(R.id.tv_dialog_title)).setText(title);
               ((TextView)view.findViewById(R.id.tv_dialog_message)).setText(message);
               ((Button)view.findViewById(R.id.action_cancel_btn)).setOnClickListener(new DialogDismissListener(dialog, 0));
               Button button = (Button)view.findViewById(R.id.action_ok_btn);
               button.setText(actionText);
               // The listener receives the dialog, the result and the activity, so it can dismiss
               // the dialog and act on the suggestion that matches the result.
               button.setOnClickListener(new SuggestActionListener(dialog, connectResult, activity));
               dialog.show();
            }
         }
         return unit;
      }
      case 2:
         ((Boolean)result).booleanValue();
         // The boolean result is ignored. Navigator destination 1 opens at once, and
         // MainActivityRunnable mode 3 follows 500 ms later through the shared handler.
         ActivityNavigator.open(activity, 1);
         AppGlobals.getHandler().postDelayed((Runnable)(new MainActivityRunnable(activity, 3)), 500L);
         return unit;
      case 3:
         ((Boolean)result).booleanValue();
         ((ActivityMainBinding)activity.getBinding()).connectButton.setWaitingForAd(false);
         return unit;
      case 4: {
         UiState state = (UiState)result;
         String statusText = state.statusText;
         boolean retrying = state.retrying;
         // A null status text leaves the button's current text in place instead of clearing it.
         if (statusText != null) {
            ((ActivityMainBinding)activity.getBinding()).connectButton.setStatusText(statusText);
         }
         if (retrying) {
            String retryMessage = state.retryMessage;
            // While retrying with a null retry message, the overlay is neither shown nor hidden
            // and keeps its previous state.
            if (retryMessage != null) {
               activity.onRetryStarted();
               ConnectRetryOverlayBinding overlay = ((ActivityMainBinding)activity.getBinding()).connectRetryOverlayInclude;
               Intrinsics.checkNotNullExpressionValue("connectRetryOverlayInclude", overlay);
               TextView statusView = overlay.statusText;
               overlay.titleText.setText(R.string.connect_retry_overlay_title);
               String currentStatus = state.statusText;
               // A null or blank status hides the overlay's status line instead of showing an
               // empty row.
               if (currentStatus != null && !StringUtils.isBlank(currentStatus)) {
                  statusView.setVisibility(0);
                  statusView.setText(currentStatus);
               } else {
                  statusView.setVisibility(8);
               }
               overlay.retryMessageText.setText(retryMessage);
               overlay.overlayBackground.setVisibility(0);
               overlay.overlayCard.setVisibility(0);
            }
         } else {
            activity.hideRetryOverlay();
         }
         // A hint is scheduled once while the connection test keeps running
         if (state.connecting && !retrying && state.phase == ConnectPhase.TESTING) {
            // The flag keeps one delayed hint pending; this class sets it and never clears it.
            // After 5000 ms, MainActivityRunnable mode 2 shows the hint.
            if (!activity.slowHintScheduled) {
               activity.slowHintScheduled = true;
               AppGlobals.getHandler().postDelayed((Runnable)(new MainActivityRunnable(activity, 2)), 5000L);
            }
         } else if (!retrying) {
            activity.hideSlowHint();
         }
         return unit;
      }
      default: {
         Boolean value = (Boolean)result;
         // Only Boolean.TRUE counts as connected; false and null leave the screen unchanged.
         if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            activity.hideRetryOverlay();
            activity.hideSlowHint();
            activity.onConnected();
         }
         return unit;
      }
      }
   }
}
