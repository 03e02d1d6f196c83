package cn.galvetia.vangelis.makeonec.http;

import cn.galvetia.vangelis.makeonec.config.InterfaceConfig;
import cn.galvetia.vangelis.makeonec.config.MakeOneService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the API in config.MakeOneService on config.InterfaceConfig.BASE_URL: OkHttp,
 * calls as RxJava Observables, JSON by Gson. The models share the one service it makes.
 */
public class InitRetrofit {

    private static MakeOneService sMakeOneService;

    public static synchronized MakeOneService getMakeOneService() {
        if (sMakeOneService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            sMakeOneService = new Retrofit.Builder()
                    .baseUrl(InterfaceConfig.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MakeOneService.class);
        }
        return sMakeOneService;
    }
}
