package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;
import compat.FontProviderBase;

/** View binding for {@code R.layout.layout_connection_test}. */
public final class ConnectionTestBinding {
  /** The view hierarchy root. */
  public final FrameLayout rootView;

  /** Constructor initializing view fields. */
  public ConnectionTestBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * Inflates a new instance of this binding class with views from the provided inflater.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @param root The parent view to attach the inflated views to, or null.
   * @param attachToRoot Whether to attach the inflated views to the parent.
   * @return A new instance of this binding class with the views inflated.
   */
  public static ConnectionTestBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Inflates without attaching so root only contributes layout params. A null root with
    // attachToRoot true throws at addView.
    View rootView = inflater.inflate(R.layout.layout_connection_test, root, false);
    if (attachToRoot) {
      root.addView(rootView);
    }
    return bind(rootView);
  }

  /**
   * Inflates a new instance of this binding class with the expected layout.
   *
   * @param inflater The LayoutInflater used to inflate the views.
   * @return A new instance of this binding class with the expected layout.
   */
  public static ConnectionTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds a new instance of this binding class to the provided root view.
   *
   * @param view The hierarchy containing views for this binding set.
   * @return A new instance of this binding class.
   * @throws NullPointerException if a required view is missing.
   */
  public static ConnectionTestBinding bind(View view) {
    int id;
    // All four views are checked only for presence and none is stored; the binding keeps just the
    // root. The first missing one, in this order, is named in the exception.
    missingId: {
      id = R.id.test_fail;
      ImageView failIcon = (ImageView) FontProviderBase.findChildViewById(view, R.id.test_fail);
      if (failIcon == null) {
        break missingId;
      }

      id = R.id.test_ok;
      ImageView okIcon = (ImageView) FontProviderBase.findChildViewById(view, R.id.test_ok);
      if (okIcon == null) {
        break missingId;
      }

      id = R.id.test_status_text;
      TextView statusText = (TextView) FontProviderBase.findChildViewById(view, R.id.test_status_text);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.testing;
      ProgressBar testingSpinner = (ProgressBar) FontProviderBase.findChildViewById(view, R.id.testing);
      if (testingSpinner == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type throws ClassCastException here after all
      // four checks pass.
      return new ConnectionTestBinding((FrameLayout) view);
    }
    // id still holds the ID of the lookup that returned null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
