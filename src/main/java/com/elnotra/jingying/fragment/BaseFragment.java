/*
 * Base fragment that gives its subclasses two short-toast helpers: one shows literal text and one
 * shows a string resource id.
 */
package com.elnotra.jingying.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }
}
