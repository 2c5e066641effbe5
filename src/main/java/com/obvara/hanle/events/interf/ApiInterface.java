package com.obvara.hanle.events.interf;

import com.obvara.hanle.events.Model.BasicResultCallModel;
import com.obvara.hanle.events.Model.EventMessage;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.PromotionalOfferResponse;
import com.obvara.hanle.events.Model.PromotionsModel;
import com.obvara.hanle.events.Model.PromotionsPartnerEventDetails;
import com.obvara.hanle.events.Model.PromotionsPartnerEventInviteMeResponse;
import com.obvara.hanle.events.Model.PromotionsPartnerEventsModel;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.Model.basic.InviteeCount;
import com.obvara.hanle.events.Model.contacts.InviteeData;
import com.obvara.hanle.events.Model.coupon.CouponModel;
import com.obvara.hanle.events.Model.couponLite.CouponLiteModel;
import com.obvara.hanle.events.Model.mailbag.MailBagMessage;
import com.obvara.hanle.events.Model.myEvents.GetInviteeResult;
import com.obvara.hanle.events.Model.myEvents.OrganiserEvent;
import com.obvara.hanle.events.interf.response.ShareEventResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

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

    /** The organiser's events, each with its invite count. */
    @FormUrlEncoded
    @POST("event/getOrganiserEvent")
    Call<OrganiserEvent> getOrganiserEvent(@Field("organiser_id") String organiserId);

    /** Moves an event to another status: 2 cancelled, 3 concluded, 4 rescheduled, 5 revised, 6 abandoned. */
    @FormUrlEncoded
    @POST("event/cancelEventData")
    Call<BasicResultCallModel> cancelEventData(@Field("event_id") String eventId, @Field("organiser_id") String organiserId,
                                               @Field("status") String status);

    @FormUrlEncoded
    @POST("event/invitee_list")
    Call<GetInviteeResult> invitee_list(@Field("organiser_id") String organiserId, @Field("event_id") String eventId);

    /** The app's users the organiser may invite, and those already invited to the event. */
    @FormUrlEncoded
    @POST("event/getinviteedata")
    Call<InviteeData> getinviteedata(@Field("organiser_id") String organiserId, @Field("event_id") String eventId);

    @FormUrlEncoded
    @POST("event/inviteMultipleUsers")
    Call<SuccessResponseModel> inviteMultipleUsers(@Field("user_id") String userId, @Field("event_id") String eventId,
                                                   @Field("owner") String owner);

    /** Invites a phone contact by his number. */
    @FormUrlEncoded
    @POST("event/addcontact")
    Call<SuccessResponseModel> addcontact(@Field("fname") String fname, @Field("lname") String lname, @Field("mobile") String mobile,
                                          @Field("organiser_id") String organiserId, @Field("countrycode") String countrycode,
                                          @Field("event_id") String eventId);

    @FormUrlEncoded
    @POST("event/reinviteContact")
    Call<SuccessResponseModel> reinviteContact(@Field("event_id") String eventId, @Field("user_id") String userId,
                                               @Field("owner") String owner);

    @FormUrlEncoded
    @POST("event/update_payto_participate")
    Call<SuccessResponseModel> update_payto_participate(@Field("event_id") String eventId, @Field("user_id") String userId,
                                                        @Field("paid") String paid);

    /** The partner coupon applied to the event. */
    @FormUrlEncoded
    @POST("event/getCouponDetails")
    Call<CouponLiteModel> getCouponDetails(@Field("event_id") String eventId);

    /** The push messages the organiser sent to the event's invitees. */
    @FormUrlEncoded
    @POST("event/getOrganiserPushmessage")
    Call<MailBagMessage> getOrganiserPushmessage(@Field("event_id") String eventId);

    /** A push message, with an optional attachment, to the event's invitees. */
    @Multipart
    @POST("event/newPushMessage")
    Call<SuccessResponseModel> newPushMessage(@Part("event_id") RequestBody eventId, @Part("organiser_id") RequestBody organiserId,
                                              @Part("push_message") RequestBody message, @Part MultipartBody.Part attachment);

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
    Call<PromotionsPartnerEventDetails> fetchPartnerEventDetails(@Field("eventid") String eventId, @Field("countrycode") String countrycode, @Field("phone") String phone);

    /** Asks the partner for an invitation; phone is "<countrycode> <number>". */
    @FormUrlEncoded
    @POST("promotion/invitePartnerEvent")
    Call<PromotionsPartnerEventInviteMeResponse> invitePartnerEvent(@Field("eventid") String eventId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("user/deactivate_account")
    Call<SuccessResponseModel> deactivate_account(@Field("countrycode") String countrycode, @Field("phone") String phone,
                                                  @Field("organiser_id") String organiserId, @Field("sub_user_type") String subUserType);

    /** The user's concluded events; keys "countrycode" and "phone". */
    @FormUrlEncoded
    @POST("event/list_of_concluded_Event")
    Call<ListEvent> list_of_concluded_Event(@FieldMap Map<String, String> user);

    /** An event's details as the details tab reads them online (EventDetailsFragment), as JSON. */
    @GET("event/event_detials")
    Call<ResponseBody> event_detials(@Query("eventid") String eventId, @Query("phone") String phone,
                                     @Query("countrycode") String countrycode);

    /** The invitee's answer to an invitation: status 2 attending, 3 not attending. */
    @FormUrlEncoded
    @POST("event/answerInvitation")
    Call<SuccessResponseModel> answerInvitation(@Field("event_id") String eventId, @Field("user_id") String userId,
                                                @Field("status") String status);

    /** The messages in an event's mailbag, for its invitees. */
    @FormUrlEncoded
    @POST("event/getEventMailbag")
    Call<List<EventMessage>> getEventMailbag(@Field("event_id") String eventId);

    /** A file under the client's base URL. */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);

    /** Texts the organiser the contact an invitee shared with him. */
    @FormUrlEncoded
    @POST("event/sendShareContactSMS")
    Call<ShareEventResponse> sendShareContactSMS(@Field("receiver_phone") String receiverPhone,
                                                 @Field("receiver_countrycode") String receiverCountrycode,
                                                 @Field("event_id") String eventId, @Field("user_phone") String userPhone,
                                                 @Field("user_id") String userId, @Field("user_name") String userName);

    /** A video for the one-to-one chat; the answer's message is its URL. */
    @Multipart
    @POST("chat/upload_video")
    Call<SuccessResponseModel> uploadVideo(@Part MultipartBody.Part video);
}
