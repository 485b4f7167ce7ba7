/*
 * Base for data-binding activities: subclasses supply getLayoutId and initViews. onCreate sets
 * that layout, stores its binding and only then calls initViews, so getBinding works from
 * initViews onward and throws before it. Each instance is listed in ActivityStack.activities from
 * onCreate until onDestroy. The view model is built on the first getViewModel call.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.ixvoro.free.vpn.proxy.R;

import lazy.LazyValue;

import compat.CompatActivity;
import compat.CompatContextListener;
import compat.CompatStateProvider;


import state.StateRegistry;

import viewcompat.InsetsControllerImpl20;
import viewcompat.InsetsControllerImpl26;
import viewcompat.InsetsControllerImpl30;

import insets.AnalyticsEvents;

import keyboard.KeyboardController;

import app.dispatch.ValueSupplier;
import app.util.ActivityStack;

import colors.ContextColors;

import runtime.Intrinsics;

import support.FontProviderBase;

public abstract class BaseActivity extends CompatActivity {
    /**
     * Simple name of the concrete subclass, read once at construction.
     */
    public final String className;
    public final LazyValue viewModelLazy;
    public ViewDataBinding binding;

    public BaseActivity() {
        ((StateRegistry) this.savedStateController.registry).registerProvider("androidx:appcompat", new CompatStateProvider(this));
        addContextAvailableListener(new CompatContextListener(this));
        this.className = getClass().getSimpleName();

        // No view model is made here; the supplier runs only when getViewModel first reads the
        // lazy value.
        final ValueSupplier supplier = new ValueSupplier(8, this);
        LazyValue lazyValue = new LazyValue(supplier);
        this.viewModelLazy = lazyValue;
    }

    public static void showToast(BaseActivity context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public final ViewDataBinding getBinding() {
        ViewDataBinding current = this.binding;
        if (current != null) {
            return current;
        }
        // Reached when getBinding is called before onCreate has stored the binding.
        Intrinsics.throwUninitializedPropertyAccessException("mDataBinding");
        throw null;
    }

    public abstract int getLayoutId();

    public final ViewModel getViewModel() {
        return (ViewModel) viewModelLazy.getValue();
    }

    public Class getHostClass() {
        return null;
    }

    public abstract void initViews();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityStack.activities.add(this);
        FontProviderBase.setDecorFits(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        KeyboardController windowInsetsController = new KeyboardController(decorView);
        AnalyticsEvents controller;
        // The insets controller is picked by API level: 30 and above wrap the window's own insets
        // controller, 26 to 29 get one variant, and older levels another.
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerImpl30 controller30 = new InsetsControllerImpl30(window.getInsetsController(), windowInsetsController);
            controller = controller30;
            controller30.window = window;
        } else if (Build.VERSION.SDK_INT >= 26) {
            controller = new InsetsControllerImpl26(window, windowInsetsController);
        } else {
            controller = new InsetsControllerImpl20(window, windowInsetsController);
        }
        controller.updateSystemBars(7);
        controller.setLightStatusBars(false);
        controller.setLightNavigationBars(false);
        // The bar colors are set only below API 35.
        if (Build.VERSION.SDK_INT < 35) {
            getWindow().setStatusBarColor(ContextColors.getColor(this, R.color.main_color_bg));
            getWindow().setNavigationBarColor(ContextColors.getColor(this, R.color.main_color_bg));
        }
        final int layoutId = getLayoutId();
        setContentView(layoutId);
        // The binding is taken from the content root after setContentView and stored before
        // initViews, which may read it through getBinding.
        ViewDataBinding contentBinding = DataBindingUtil.a((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), 0, layoutId);
        Intrinsics.d("setContentView(...)", contentBinding);
        binding = contentBinding;
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taken out here so that ActivityStack does not keep destroyed activities.
        ActivityStack.activities.remove(this);
    }
}
