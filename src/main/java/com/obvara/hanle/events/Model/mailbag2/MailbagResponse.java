/*
 * A Gson-mapped holder for a mailbag response: a "url" string and the "mailbag_data" list of this
 * package's own MailbagDatum type.
 */
package com.obvara.hanle.events.Model.mailbag2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailbagResponse {

    @SerializedName("url")
    @Expose
    private String url;
    /**
     * This is null, not empty, when the key is missing.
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
