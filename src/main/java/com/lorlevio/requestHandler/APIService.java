/*
 * Declares the login call for Retrofit: a form-encoded POST of six fields to a full URL given by
 * the caller, answered as the raw response string through an RxJava Observable.
 */
package com.lorlevio.requestHandler;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIService {
    @FormUrlEncoded
    @POST
    Observable<String> login(@Url String url, @Field("username") String username, @Field("password") String password,
                             @Field("udid") String udid, @Field("version") String version, @Field("device_type") String deviceType);
}
