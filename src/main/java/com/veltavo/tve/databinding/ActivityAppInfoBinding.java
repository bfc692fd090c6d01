/*
 * Holds typed references to the four text views of the activity_app_info layout (app version,
 * build number, device and OS version) under a LinearLayout root. The inflate overloads create the
 * layout and delegate to bind, which looks up each text view in turn and either builds the binding
 * or fails with the missing ID. The one-argument inflate is the detached case with no parent.
 */
package com.veltavo.tve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavo.ahcgo.R;

public final class ActivityAppInfoBinding implements ViewBinding {
    public final AppCompatTextView appVersion;
    public final AppCompatTextView buildNumber;
    public final AppCompatTextView device;
    public final AppCompatTextView osVersion;
    public final LinearLayout rootView;

    public ActivityAppInfoBinding(LinearLayout view, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3, AppCompatTextView appCompatTextView4) {
        super();
        this.rootView = view;
        this.appVersion = appCompatTextView;
        this.buildNumber = appCompatTextView2;
        this.device = appCompatTextView3;
        this.osVersion = appCompatTextView4;
    }

    public static ActivityAppInfoBinding bind(View view) {
        // Lookups run in the order appVersion, buildNumber, device, osVersion, and each must
        // succeed before the next runs. If, say, device is absent, i was last set to R.id.device,
        // so the message reads Missing required view with ID: followed by the package:id/device
        // resource name.
        int i = R.id.appVersion;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.appVersion);
        if (appCompatTextView != null) {
            i = R.id.buildNumber;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.buildNumber);
            if (appCompatTextView2 != null) {
                i = R.id.device;
                AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.device);
                if (appCompatTextView3 != null) {
                    i = R.id.osVersion;
                    AppCompatTextView osVersion = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.osVersion);
                    if (osVersion != null) {
                        // The root is cast without a check, so binding a root that is not a
                        // LinearLayout throws ClassCastException instead of the
                        // NullPointerException used for missing children.
                        return new ActivityAppInfoBinding((LinearLayout) view, appCompatTextView, appCompatTextView2, appCompatTextView3, osVersion);
                    }
                }
            }
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static ActivityAppInfoBinding inflate(LayoutInflater inflater) {
        return ActivityAppInfoBinding.inflate(inflater, null, false);
    }

    public static ActivityAppInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.activity_app_info, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return ActivityAppInfoBinding.bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
