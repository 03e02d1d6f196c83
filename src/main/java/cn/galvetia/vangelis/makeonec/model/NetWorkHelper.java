/*
 * Builds one shared Retrofit instance backed by OkHttp and hands out the API interface created
 * from it. Every request first passes through an application interceptor that stamps auth and
 * signature headers. It then passes through network interceptors for logging and Stetho
 * inspection, and token headers are kept out of the log. Responses are converted by an empty-body
 * check first, then scalars, then Gson.
 */
package cn.galvetia.vangelis.makeonec.model;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.galvetia.vangelis.makeonec.base.MainApplication;
import cn.galvetia.vangelis.makeonec.model.login.LoginModel;
import cn.galvetia.vangelis.makeonec.util.Utils;

import com.blankj.utilcode.util.EncryptUtils;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetWorkHelper {


    private static NetWorkHelper instance;
    private Retrofit mRetrofit;

    /**
     * Lazily creates the instance on the first call and returns the same object afterwards.
     */
    public static NetWorkHelper getInstance() {
        if (instance == null)
            instance = new NetWorkHelper();
        return instance;
    }

    public NetWorkHelper() {
        initRetrofit();
    }

    private Retrofit initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //可以自己设置超时相关
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    // regionMatches with ignoreCase true skips any line whose first six characters
                    // are token: in any case, such as Token: abc, so the token header added below
                    // is never logged.
                    @Override
                    public void log(String message) {
                        // 不打印token请求头
                        if (message != null && message.regionMatches(true, 0, "token:", 0, 6))
                            return;
                        Platform.get().log(Platform.INFO, Utils.unicodeToUTF8(message), null);
                    }
                });
        // BODY level logs headers and full bodies. It is added as a network interceptor, so it
        // sees the headers the application interceptor below has already added.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        builder.addNetworkInterceptor(interceptor);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // 获取token
                String token = LoginModel.getToken();
                // Seconds, not milliseconds: 12345678 ms becomes 12345 after integer division.
                long timeStamp = System.currentTimeMillis() / 1000;
                // The sign header is the MD5 hex of the token followed by the timestamp; for
                // example, token abc at time 12345 hashes the text abc12345. A null token is
                // concatenated as the text null, while the token header is sent empty.
                String signString = token + timeStamp;
                String sign = EncryptUtils.encryptMD5ToString(signString);
                Context context = MainApplication.getContext();
                String versionName = "";
                try {
                    // The version header carries versionCode turned into text, not the version
                    // name; if the package lookup fails, it stays empty.
                    versionName = String.valueOf(context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                //添加统一参数
                Request newRequest = chain.request().newBuilder()
                        .addHeader("app-type", "android").addHeader("User-Agent", "android")
                        .addHeader("timestamp", timeStamp + "").addHeader("token", token != null ? token
                                : "")
                        .addHeader("sign", sign).addHeader("version", versionName)
                        .build();
                return chain.proceed(newRequest);
            }
        });
        // Network interceptors run in the order they are added, so body logging runs before
        // Stetho.
        builder.addNetworkInterceptor(new StethoInterceptor());

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        new OkHttpClient.Builder().addInterceptor(loggingInterceptor);

        OkHttpClient client = builder.build();

        // NullOnEmptyConverterFactory is registered first, so Retrofit asks it before the scalar
        // and Gson converters, and it then looks up the next matching converter itself.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://api.tracker.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(client)
                .build();
        return mRetrofit;
    }

    public RetrofitService getService() {
        // Each call builds a new proxy from the shared Retrofit.
        return mRetrofit.create(RetrofitService.class);
    }

    //响应体为空时返回null
    public class NullOnEmptyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[]
                annotations, Retrofit retrofit) {
            // nextResponseBodyConverter skips this factory and returns the next one that accepts
            // the type, for example Gson for a bean or scalars for a String.
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this,
                    type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // Only a declared length of zero yields null; an unknown length of -1 still
                    // goes to the delegate.
                    if (body.contentLength() == 0)
                        return null;
                    return delegate.convert(body);
                }
            };
        }
    }
}
