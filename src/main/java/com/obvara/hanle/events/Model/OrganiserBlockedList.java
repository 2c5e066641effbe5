/*
 * Holds four strings, oId, oname, ocountrycode and omobile, set either through the four-argument
 * constructor or through setters after the empty one. No value is checked or formatted.
 */
package com.obvara.hanle.events.Model;

public class OrganiserBlockedList {
    private  String oId,oname,ocountrycode,omobile;

    public OrganiserBlockedList() {
    }

    /**
     * Arguments are stored in the order oId, oname, ocountrycode, omobile. All are Strings, so a
     * swap still compiles.
     */
    public OrganiserBlockedList(String oId, String oname, String ocountrycode, String omobile) {
        this.oId = oId;
        this.oname = oname;
        this.ocountrycode = ocountrycode;
        this.omobile = omobile;
    }

    public String getoId() {
        return oId;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getOcountrycode() {
        return ocountrycode;
    }

    public void setOcountrycode(String ocountrycode) {
        this.ocountrycode = ocountrycode;
    }

    /**
     * Returns omobile as stored. Any joining with ocountrycode happens outside this class.
     */
    public String getOmobile() {
        return omobile;
    }

    public void setOmobile(String omobile) {
        this.omobile = omobile;
    }
}
