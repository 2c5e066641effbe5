package com.obvara.hanle.events.interf;

import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.PromotionalOfferResponse;
import com.obvara.hanle.events.Model.PromotionsModel;
import com.obvara.hanle.events.Model.PromotionsPartnerEventDetails;
import com.obvara.hanle.events.Model.PromotionsPartnerEventInviteMeResponse;
import com.obvara.hanle.events.Model.PromotionsPartnerEventsModel;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.Model.basic.InviteeCount;
import com.obvara.hanle.events.Model.coupon.CouponModel;

import java.util.List;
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

    /** The partners' promotions in their order; count "0" asks for all of them. */
    @FormUrlEncoded
    @POST("promotion/fetchPromotions")
    Call<List<PromotionsModel>> fetchPromotions(@Field("count") String count);

    @GET("promotion/getPromotinalImages")
    Call<List<PromotionalOfferResponse>> getPromotinalImages();

    /** The partners' events the number may ask to be invited to. */
    @FormUrlEncoded
    @POST("promotion/fetchPartnerEvents")
    Call<List<PromotionsPartnerEventsModel>> fetchPartnerEvents(@Field("countrycode") String countrycode, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("promotion/fetchPartnerEventDetails")
    Call<PromotionsPartnerEventDetails> fetchPartnerEventDetails(@Field("eventid") String eventIds, @Field("countrycode") String countrycode, @Field("phone") String phone);

    /** Asks the partner for an invitation; phone is "<countrycode> <number>". */
    @FormUrlEncoded
    @POST("promotion/invitePartnerEvent")
    Call<PromotionsPartnerEventInviteMeResponse> invitePartnerEvent(@Field("eventid") String eventId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("user/deactivate_account")
    Call<SuccessResponseModel> deactivate_account(@Field("countrycode") String countrycode, @Field("phone") String phone,
                                                  @Field("organiser_id") String organiserId, @Field("sub_user_type") String subUserType);
}
