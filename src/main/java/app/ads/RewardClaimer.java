/*
 * Runs when a rewarded ad grants its reward. It marks the shared flag as earned, and the grant is
 * capped so the banked bonus never goes past the configured limit. The user sees a toast with
 * either the minutes granted or a cap-reached message. The finish action always runs last.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import callbacks.CompositionFactory;

import checks.NullChecks;

import app.cloud.CloudRepository;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.internal.ads.er;

import functions.Action;

import app.ui.AppGlobals;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.PrefsStore;

import runtime.BooleanRef;
import runtime.Intrinsics;

import toasts.ToastUtils;

/** The reward grant: bumps the reward counter, banks bonus seconds up to the
 * configured cap and extends reward_city_until by the granted time. */
public final class RewardClaimer implements CompositionFactory {
  public final Object earnedRef;
  public final Object activity;
  public final Object onFinished;

  /**
   * The arguments are untyped and are cast in onRewardEarned to BooleanRef, Activity and Action,
   * so passing other types fails at that cast.
   */
  public RewardClaimer(Object obj, Object obj2, Object obj3) {
    this.earnedRef = obj;
    this.activity = obj2;
    this.onFinished = obj3;
  }

  @Override
  public void onRewardEarned(er rewardItem) {
    BooleanRef earned = (BooleanRef) this.earnedRef;
    Activity activity = (Activity) this.activity;
    Action onFinished = (Action) this.onFinished;
    // Set before any storage work, so the caller sees the reward as earned even when the cap
    // allows no time.
    earned.element = true;
    PrefsStore store = PrefsStore.holder.get(AppGlobals.context());
    NullChecks.checkNotNull(store);
    SharedPreferences prefs = store.prefs;
    int bonusSec = prefs.getInt("reward_bonus_sec", 0);
    // A stored negative value counts as zero banked seconds.
    if (bonusSec < 0) {
      bonusSec = 0;
    }
    Integer maxMinutes = CloudRepository.config.rewardConfig().maxBonusMinutes();
    // A missing or non-positive cap falls back to 150 minutes. Example: 150 * 60 = 9000 s, minus
    // 8000 already banked, leaves 1000 s.
    int remainingSec = (maxMinutes != null && maxMinutes.intValue() > 0 ? maxMinutes.intValue() : 150) * 60 - bonusSec;
    int grantedMinutes;
    if (remainingSec <= 0) {
      grantedMinutes = 0;
    } else {
      Integer rewardMinutes = CloudRepository.config.rewardConfig().rewardMinutes();
      // A missing or non-positive reward falls back to 30 minutes. Continuing the example:
      // min(1800, 1000) = 1000 s.
      int grantSec = Math.min((rewardMinutes != null && rewardMinutes.intValue() > 0 ? rewardMinutes.intValue() : 30) * 60, remainingSec);
      int count = prefs.getInt("reward_count", 0);
      store.putInt((count < 0 ? 0 : count) + 1, "reward_count");
      store.putInt(bonusSec + grantSec, "reward_bonus_sec");
      long now = System.currentTimeMillis();
      // The time is added to the later of the stored end time and now, so an expired end time is
      // not extended from the past.
      store.putLong("reward_city_until", grantSec * 1000L + Math.max(prefs.getLong("reward_city_until", 0L), now));
      // round up to whole minutes
      grantSec += 59;
      // Continuing the example: (1000 + 59) / 60 = 17 minutes shown.
      grantedMinutes = grantSec / 60;
    }
    // Zero minutes means the cap was already reached, and nothing was written to prefs.
    if (grantedMinutes <= 0) {
      AtomicBoolean showingFlag = ToastUtils.showing;
      ToastUtils.show(activity, R.string.premium_reward_cap);
    } else {
      AtomicBoolean showingFlag = ToastUtils.showing;
      String message = activity.getString(R.string.premium_reward_done, Integer.valueOf(grantedMinutes));
      Intrinsics.checkNotNullExpressionValue("getString(...)", message);
      Toast.makeText(activity, message, 0).show();
    }
    onFinished.invoke();
  }
}
