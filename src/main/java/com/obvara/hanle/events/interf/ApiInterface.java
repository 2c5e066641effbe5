package com.obvara.hanle.events.interf;

import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.Model.basic.InviteeCount;
import com.obvara.hanle.events.Model.coupon.CouponModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiInterface {

    /** Logs a user in by his number; the server creates him on his first login. */
    @FormUrlEncoded
    @POST("user/login")
    Call<User> login(@Field("countrycode") String countrycode, @Field("phone") String phone);

    /** The events the user is invited to; keys "countrycode" and "phone". */
    @FormUrlEncoded
    @POST("event/list_of_events")
    Call<ListEvent> list_of_events(@FieldMap Map<String, String> user);

    @FormUrlEncoded
    @POST("organiser/checkOrganiserExist")
    Call<OrganiserLogin> checkOrganiserExist(@Field("countrycode") String countrycode, @Field("phone") String phone);

    @GET("organiser/invitecount_info")
    Call<InviteeCount> invitecount_info();

    /** Partners' coupons in the city. */
    @FormUrlEncoded
    @POST("coupon/getCoupons")
    Call<CouponModel> getCoupons(@Field("city") String city, @Field("organiser_id") String organiserId);

    /** Partners' coupons whose city, name, code or establishment holds the text. */
    @FormUrlEncoded
    @POST("coupon/searchCoupons")
    Call<CouponModel> searchCoupons(@Field("text") String text, @Field("organiser_id") String organiserId);

    /** A new event with every value of the form; the artwork file may be null. */
    @Multipart
    @POST("event/create_event")
    Call<SuccessResponseModel> createEvent(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part artwork);
}
