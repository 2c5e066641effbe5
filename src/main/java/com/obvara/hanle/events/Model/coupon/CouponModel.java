/*
 * A Gson-mapped holder for a coupon response: an integer "result", a "url" string and a
 * "coupondata" list, each with a plain getter and setter.
 */
package com.obvara.hanle.events.Model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponModel {

    /**
     * This is a boxed Integer, so a missing "result" key leaves null, and unboxing that into an
     * int would throw.
     */
    @SerializedName("result")
    @Expose
    private Integer result;

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("coupondata")
    @Expose
    private List<CouponDatumModel> coupondata = null;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public List<CouponDatumModel> getCoupondata() {
        return coupondata;
    }

    public void setCoupondata(List<CouponDatumModel> coupondata) {
        this.coupondata = coupondata;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
