/*
 * Wraps the connection test layout, a FrameLayout holding a progress bar, success and failure
 * icons and a status text, and gives callers a typed field for each. inflate creates the layout,
 * optionally attaches it, then delegates to bind. bind resolves all four children by id and fails
 * with the name of the first one that is absent. The fields are final, so a binding stays tied to
 * the views found when it was built.
 */
package com.ixvoro.free.vpn.proxy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoro.free.vpn.proxy.R;

public final class LayoutConnectionTestBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView testFail;

  public final ImageView testOk;

  public final TextView testStatusText;

  public final ProgressBar testing;

  private LayoutConnectionTestBinding(FrameLayout rootView, ImageView testFail,
      ImageView testOk, TextView testStatusText, ProgressBar testing) {
    this.rootView = rootView;
    this.testFail = testFail;
    this.testOk = testOk;
    this.testStatusText = testStatusText;
    this.testing = testing;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutConnectionTestBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it
   * directly.
   */
  public static LayoutConnectionTestBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only for layout parameters. Attaching is left to the
    // check below, so the returned root is always the layout root.
    View root = inflater.inflate(R.layout.layout_connection_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutConnectionTestBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order: test_fail, test_ok, test_status_text, then testing. The first
      // null stops the rest, so later views are not searched.
      id = R.id.test_fail;
      ImageView testFail = ViewBindings.findChildViewById(rootView, id);
      if (testFail == null) {
        break missingId;
      }

      id = R.id.test_ok;
      ImageView testOk = ViewBindings.findChildViewById(rootView, id);
      if (testOk == null) {
        break missingId;
      }

      id = R.id.test_status_text;
      TextView testStatusText = ViewBindings.findChildViewById(rootView, id);
      if (testStatusText == null) {
        break missingId;
      }

      id = R.id.testing;
      ProgressBar testing = ViewBindings.findChildViewById(rootView, id);
      if (testing == null) {
        break missingId;
      }

      return new LayoutConnectionTestBinding((FrameLayout) rootView, testFail, testOk,
          testStatusText, testing);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
