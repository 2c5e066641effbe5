/*
 * Shows the organiser login form and wires its three actions. The login button opens
 * OrganiserProfile as a new activity, outside the fragment stack. Sign-up and forgot-password each
 * replace this fragment in login_container with a new fragment and push that change onto the back
 * stack, so a back press pops it and brings this form back.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.Constants.TypefaceUtils;
import com.obvara.hanle.events.R;
import com.google.android.material.textfield.TextInputLayout;

public class  OrganiserLogin extends Fragment {
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutemail, inputpassword;
    private EditText email;
    private EditText password;
    private TextView forgetpassword;
    private Button organiser_login,signup;

    /**
     * The host is cast to OrganiserBaseActivity to set the toolbar title, so this fragment can
     * only be shown inside that activity; any other host activity throws ClassCastException here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((OrganiserBaseActivity)getActivity()).setActionBarTitle("Login");
        View view = inflater.inflate(R.layout.organiser_login, container, false);
        email = view.findViewById(R.id.email_organiser);
        password = view.findViewById(R.id.password_organiser);
        forgetpassword = view.findViewById(R.id.forgot_password);
        organiser_login = view.findViewById(R.id.more);
        signup = view.findViewById(R.id.signup);
        // Buttons use the medium face and the forgot-password link the light one, both loaded
        // through TypefaceUtils with the host activity as context.
        organiser_login.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        signup.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        forgetpassword.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        organiser_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),OrganiserProfile.class);
                startActivity(i);
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                RegisterOrganiser registerOrganiser=new RegisterOrganiser();
                // The tag RegisterFragment lets the manager find this instance by name, and the
                // back-stack entry raises the stack depth by one, so back returns to this form.
                fragmentTransaction.replace(R.id.login_container,registerOrganiser,"RegisterFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                ForgotPassword forgotPassword=new ForgotPassword();
                // Follows the same pattern as sign-up but is tagged ForgetFragment, so back
                // returns here instead of leaving the host.
                fragmentTransaction.replace(R.id.login_container,forgotPassword,"ForgetFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }
}
