/*
 * Builds a new Retrofit APIService on every call, converting bodies to plain strings and returning
 * calls as RxJava 2 Observables. The base URL only satisfies the builder.
 */
package com.lorlevio.requestHandler;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiUtils {
    public static APIService getAPIService() {
        return new Retrofit.Builder()
                .baseUrl("http://localhost/") // each call names its full URL, the config URL
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }
}
