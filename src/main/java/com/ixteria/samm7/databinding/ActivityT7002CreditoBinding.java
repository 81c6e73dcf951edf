/*
 * Binds a layout whose binding exposes only its ConstraintLayout root. No child is looked up, so
 * bind just checks for null and casts.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixteria.samm7.R;

/**
 * View binding for the {@code activity_t7002_credito} layout, which only
 * exposes the root view.
 */
public final class ActivityT7002CreditoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityT7002CreditoBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityT7002CreditoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityT7002CreditoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the call return the layout root, which bind then wraps; attaching is
        // done by hand.
        View root = inflater.inflate(R.layout.activity_t7002_credito, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityT7002CreditoBinding bind(@NonNull View rootView) {
        // With no lookups to fail, this is the only check. A null root throws a
        // NullPointerException whose message is just "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // This cast throws a ClassCastException if the root is not a ConstraintLayout.
        return new ActivityT7002CreditoBinding((ConstraintLayout) rootView);
    }
}
