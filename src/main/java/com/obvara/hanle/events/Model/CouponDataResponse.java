package com.obvara.hanle.events.Model;

/**
 * A raw coupon answer. CouponListFragment only declares a list of these; it reads its coupons
 * through coupon.CouponModel.
 */
public class CouponDataResponse {
}
