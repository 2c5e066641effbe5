package com.obvara.hanle.events.LightWeightOrganiser;

import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.R;

/**
 * The organiser's account: the host of OrganiserBaseActivity with the organiser login in
 * login_container instead of the create-event form. Sign-up and forgotten password go on from there.
 */
public class RegistrationActivity extends OrganiserBaseActivity {

    @Override
    public void goToEventCreation() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.login_container, new OrganiserLogin());
        fragmentTransaction.commit();
    }
}
