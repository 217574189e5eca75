/*
 * Prepares shared services when the process starts. initModules maps string keys to pay module
 * classes, and the pay classes look those keys up through getModuleFactory().create. onCreate
 * first fixes the AppConfig values. It then runs, in order, the SDK and app initializers, the HTTP
 * client, push, the customer-service SDK and finally login with payment. AppConfig is set first
 * because the HTTP common header and every startPay read it.
 */
package oms.mmc.fortunetelling.fate.pigyear.mailingling.pay;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import oms.mmc.pay.PayCallback;
import com.talvavan.pay.PayConfig;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.velviria.push.core.PushManager;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.fragment.config.FragmentConfig;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.MllFragmentHandler;
import oms.mmc.fortunetelling.fate.pigyear.mailingling.PigYearLoginConfig;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllPushHandler;
import oms.mmc.fortunetelling.fate.year_2020.mll.init.AppInitializer;
import oms.mmc.fortunetelling.fate.year_2020.mll.init.SdkInitializer;
import oms.mmc.payplugin.ModuleFactory;
import oms.mmc.util.Logger;

import config.AppConfig;
import login.LoginLauncher;

public class MllApplication extends MMCApplication {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex is installed right after super.attachBaseContext, so classes outside the main
        // dex can load by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * 初始化支付
     */
    @Override
    protected void initModules() {
        super.initModules();
        // Each key must match the string passed to create. For example, BaiTaiSuiPay and
        // BenMingFoPay ask for "mll_paykey_2020", and MllDogPay asks for "MLL_PAYKEY_DOG". Keys
        // are used exactly as spelled here.
        ModuleFactory factory = getModuleFactory();
        factory.register("mll_paykey_2020", Year2020Pay.class);
        factory.register("BMF_KEY_2020",BenMingFoPay.class);
        factory.register("BTS_KEY_2020",BaiTaiSuiPay.class);
        factory.register("MLL_PAYKEY_PIG", PigYearPayHelper.class);
        factory.register("BMF_KEY", BenMingFoPayFragment.class);
        factory.register("BTS_KEY", TaiSuiPayFragment.class);
        factory.register("MLL_PAYKEY_DOG", DogPay.class);
        factory.register("BMF_KEY_DOG",DogBuddhaPay.class);
        factory.register("BTS_KEY_DOG",MllDogPay.class);
        factory.register("MLL_PAYKEY_CHICKEN",ChickenPay.class);
        factory.register("BMF_KEY_CHICHEN",ChickenBuddhaPay.class);
        factory.register("BTS_KEY_CHICKEN",TaisuiPay.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // With anonymousPay set to false, every startPay fills appId and userId from LoginManager.
        // productId has to be set before initOkGo, because that method copies it into a common
        // header.
        AppConfig.anonymousPay = false;
        AppConfig.productId = AppConfig.defaultProductId;

        SdkInitializer.init(this);
        // OKGO http
        initOkGo();
        AppInitializer.init(this);
        PushManager pushManager = PushManager.getInstance();
        pushManager.setPushHandler(new MllPushHandler());
        pushManager.init(this,"oms.mmc.fortunetelling.fate.sheepyear.cn.mailingling");
        //七鱼
        initUnicorn(this);

        //支付
        initLoginAndPay();
    }

    /**
     * 初始化七鱼
     */
    private void initUnicorn(Application application) {
        String appKey = "YOUR_QIYU_APP_KEY";
        boolean isCanShowNotification = AppConfig.anonymousPay;
        // The image loader lets the SDK fetch images through Glide. loadImageSync returns null in
        // every case, so only the asynchronous loadImage path delivers a bitmap.
        Unicorn.init(application, appKey, null, new UnicornImageLoader() {

            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                return null;
            }

            @Override
            public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
                // Non-positive sizes load the image at its original size
                if (width <= 0 || height <= 0) {
                    width = Integer.MIN_VALUE;
                    height = Integer.MIN_VALUE;
                }
                // The request is bound to the application context, so it follows the app's
                // lifetime rather than a screen's. Each outcome reaches the listener only when the
                // listener is non-null.
                Glide.with(application).load(uri).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadComplete(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }
                });
            }
        });
    }

    private void initLoginAndPay() {
        // The login service is set before initSession, so the session starts with it. When the pay
        // library calls login, PayConfig's callback opens LoginLauncher; logout does nothing.
        com.velviria.talvavan.login.core.LoginManager.getInstance().setLoginService(new PigYearLoginConfig());
        com.velviria.talvavan.login.core.LoginManager.getInstance().initSession(this, false);
        FragmentConfig.getInstance().setFragmentHandler(new MllFragmentHandler());
        PayConfig.init(false, "YOUR_PAY_APP_ID", "YOUR_PAY_APP_SECRET", new PayCallback() {
            @Override
            public void login(Context context) {
                LoginLauncher.launch(context);
            }

            @Override
            public void logout(Context context) {

            }
        });
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("MMCHttp");
        // Request and response bodies are logged only in debug builds.
        loggingInterceptor.setPrintLevel(Logger.isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // Read, write and connect timeouts are each 60000 ms, or 60 seconds. Cookies persist in
        // SharedPreferences through SPCookieStore.
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.SPCookieStore(this)));

        HttpParams params = new HttpParams();
        params.put("mmc_code_tag", "1.0.0");
        // The "mll" header takes AppConfig.productId's value at this moment, so a later change to
        // that field does not update the header. NO_CACHE is the default mode, so the 7200000 ms
        // (two-hour) cache time matters only for requests that set their own mode. The retry count
        // is 3, and every request carries mmc_code_tag=1.0.0.
        com.lzy.okgo.OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(7200000L)
                .setRetryCount(3)
                .addCommonHeaders(new com.lzy.okgo.model.HttpHeaders("mll", AppConfig.productId))
                .addCommonParams(params);
    }

}
