/*
 * A Gson-mapped holder for a mailbag response: a "url" string and the "mailbag_data" list, with
 * plain getters and setters.
 */
package com.obvara.hanle.events.Model.mailbag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailBagMessage {

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * This stays null rather than becoming an empty list when the key is missing from the JSON.
     */
    @SerializedName("mailbag_data")
    @Expose
    private List<MailbagDatum> mailbagData = null;


    public List<MailbagDatum> getMailbagData() {
        return mailbagData;
    }

    public void setMailbagData(List<MailbagDatum> mailbagData) {
        this.mailbagData = mailbagData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
