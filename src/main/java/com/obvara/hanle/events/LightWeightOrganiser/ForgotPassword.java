/*
 * Fragment that only inflates the forgotpassword layout into its container and returns it; no
 * views are looked up, no listeners are set and no input is read or sent.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvara.hanle.events.R;

public class ForgotPassword extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgotpassword,container,false);

        return view;
    }
}
