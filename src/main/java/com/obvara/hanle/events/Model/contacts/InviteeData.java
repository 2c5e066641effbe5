/*
 * A Gson-mapped holder for a response carrying two lists, one under "server_response" and one
 * under "alreadyinvited". It only stores what the parser or the setters put in.
 */
package com.obvara.hanle.events.Model.contacts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteeData {

    /**
     * This starts as null, so it stays null rather than empty when the JSON lacks this key.
     */
    @SerializedName("server_response")
    @Expose
    private List<ServerResponse> serverResponse = null;
    @SerializedName("alreadyinvited")
    @Expose
    private List<Alreadyinvited> alreadyinvited = null;

    public List<ServerResponse> getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(List<ServerResponse> serverResponse) {
        this.serverResponse = serverResponse;
    }

    public List<Alreadyinvited> getAlreadyinvited() {
        return alreadyinvited;
    }

    public void setAlreadyinvited(List<Alreadyinvited> alreadyinvited) {
        this.alreadyinvited = alreadyinvited;
    }

}
