/*
 * A dialog that shows a "checking" message while it fetches a blacklist of package names from the
 * server and compares it with the apps installed on the device. onViewCreated starts the request,
 * and both the success and failure callbacks go through finish, which reports one string to the
 * host and then dismisses the dialog. The host receives the result only if it implements
 * OnFragmentInteractionListener, which onAttach checks.
 */
package com.mivaro.sntransports.acticity.secure;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.List;

/**
 * Checks, before login, whether an app from the server's fake-location blacklist is installed.
 * The host gets the names of the installed blacklisted apps through onFragmentInteraction
 * ("" when none is installed or the list could not be had).
 */
public class AppsCheckDialogFragment extends DialogFragment {
    private static final String ARG_PARAM = "param";

    private OnFragmentInteractionListener mListener;

    /**
     * Receives the comma-separated names that findInstalled builds, or "" when nothing was found
     * or the check failed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String param);
    }

    public static AppsCheckDialogFragment newInstance(String param) {
        AppsCheckDialogFragment fragment = new AppsCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets no result, but the dialog still
        // dismisses itself in finish.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a network callback that arrives after detach does not call into the old host.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_apps_check, container, false);
        ((TextView) view.findViewById(R.id.tv_apps_check)).setText(R.string.apps_check_running);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts each time the view is created, so a recreated dialog runs the check
        // again.
        new DataSource().checkBlackList(new IOKHttpCallBack<ResponseReturnDataListBean<AppInfoBean>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<AppInfoBean> response) {
                // A null response is reported as "", the same as finding nothing.
                finish(response == null ? "" : findInstalled(response.getData()));
            }

            @Override
            public void onFailed(String msg) {
                finish("");
            }
        });
    }

    /**
     * Names (comma separated) of the blacklisted apps that are installed on this device.
     */
    String findInstalled(List<AppInfoBean> blackList) {
        // After detach getContext is null, so a late response yields "" instead of a package
        // lookup.
        if (blackList == null || getContext() == null) {
            return "";
        }
        StringBuilder found = new StringBuilder();
        // Flags of 0 ask only for basic package info, which is enough to compare package names.
        List<PackageInfo> installed = getContext().getPackageManager().getInstalledPackages(0);
        // Names are added in blacklist order; for example, with entries (package a, name "X") and
        // (package b, no name) both installed, the result is "X,b", and a package listed twice
        // appears twice.
        for (AppInfoBean app : blackList) {
            for (PackageInfo info : installed) {
                if (info.packageName.equals(app.getPackageName())) {
                    // Puts a comma only between names, never before the first.
                    if (found.length() > 0) {
                        found.append(',');
                    }
                    // Uses the package name when the entry has no app name.
                    found.append(app.getAppName() == null ? app.getPackageName() : app.getAppName());
                }
            }
        }
        return found.toString();
    }

    /**
     * Reports to the listener first and then dismisses; isAdded guards against a callback arriving
     * after the dialog was removed, and dismissAllowingStateLoss still works after the host has
     * saved its state.
     */
    private void finish(String result) {
        if (mListener != null) {
            mListener.onFragmentInteraction(result);
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
