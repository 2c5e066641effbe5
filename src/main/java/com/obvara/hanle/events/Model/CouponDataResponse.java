package com.obvara.hanle.events.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvara.hanle.events.Model.coupon.CouponDatumModel;

import java.util.List;

/**
 * A raw coupon answer: the result flag and the coupons under "coupondata". CouponListFragment
 * only declares a list of these; it reads its coupons through CouponModel.
 */
public class CouponDataResponse {

    @SerializedName("result")
    @Expose
    private Integer result;

    @SerializedName("coupondata")
    @Expose
    private List<CouponDatumModel> coupondata;

    public Integer getResult() {
        return result;
    }

    public List<CouponDatumModel> getCoupondata() {
        return coupondata;
    }
}
