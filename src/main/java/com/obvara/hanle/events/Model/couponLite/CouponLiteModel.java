/*
 * A Gson-mapped holder for a lighter coupon response: an integer "result" and a list of
 * CouponLiteDatumModel entries under "coupon_data".
 */
package com.obvara.hanle.events.Model.couponLite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponLiteModel {


    @SerializedName("result")
    @Expose
    private Integer result;
    /**
     * The key is "coupon_data" with an underscore, unlike "coupondata" in CouponModel. The field
     * is null when the key is absent.
     */
    @SerializedName("coupon_data")
    @Expose
    private List<CouponLiteDatumModel> couponData = null;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public List<CouponLiteDatumModel> getCouponData() {
        return couponData;
    }

    public void setCouponData(List<CouponLiteDatumModel> couponData) {
        this.couponData = couponData;
    }

}
