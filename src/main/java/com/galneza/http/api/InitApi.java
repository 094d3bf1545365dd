/*
 * Retrofit declaration of the init request. It is a form POST to a full address passed on each
 * call, and it returns an Rx Observable that parses the JSON reply into InitResult.
 */
package com.galneza.http.api;

import com.galneza.http.model.InitResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface InitApi {
    @FormUrlEncoded
    @POST
    Observable<InitResult> init(@Url String url, @Field("gameid") String gameId, @Field("platform") String platform, @Field("sign") String sign,
                                @Field("type") String type, @Field("status") String status, @Field("version") String version,
                                @Field("nonce") String nonce, @Field("channel") String channel);
}
