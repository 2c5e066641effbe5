/*
 * Carries one int value, Alreadyinvited, through a plain getter and setter.
 */
package com.obvara.hanle.events.Model;

public class AlreadyInvitedUser {
    private int Alreadyinvited;

    public int getAlreadyinvited() {
        return Alreadyinvited;
    }

    public void setAlreadyinvited(int alreadyinvited) {
        Alreadyinvited = alreadyinvited;
    }
}
