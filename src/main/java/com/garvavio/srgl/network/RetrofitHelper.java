/*
 * Lazily builds one BirthService that all callers share. The first getBirthService call creates it
 * against BASE_URL with a Gson converter and an RxJava call adapter. getAstro then returns an
 * Observable whose reply is parsed into ResponseHead.
 */
package com.garvavio.srgl.network;

import com.garvavio.srgl.entity.ResponseHead;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/** Retrofit client of the astro service that FriendsInfo asks for a sign's forecast. */
public class RetrofitHelper {
    private static final String BASE_URL = "http://developer-site.example/";
    private static BirthService birthService;

    public interface BirthService {
        /**
         * This becomes GET astro?id=…&birthday=… relative to BASE_URL. No request is sent until
         * the Observable is subscribed.
         */
        @GET("astro")
        Observable<ResponseHead> getAstro(@Query("id") int id, @Query("birthday") String birthday);
    }

    public static BirthService getBirthService() {
        if (birthService == null) {
            birthService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(BirthService.class);
        }
        return birthService;
    }
}
