package com.obvara.hanle.events.interf;

import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.Model.basic.InviteeCount;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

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
}
