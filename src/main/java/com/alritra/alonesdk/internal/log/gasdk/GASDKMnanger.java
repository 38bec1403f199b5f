/*
 * Builds and holds one shared logging client. A lazily created singleton prepares a
 * GAConfiguration builder with a fixed endpoint and ids. init adds common parameters read from
 * Configs and creates the IGASDK, and getGASDK runs init on first demand. setUserId works on that
 * stored client, so the client must exist first.
 */
package com.alritra.alonesdk.internal.log.gasdk;

import com.calrivik.log.GASDK2InnerFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class GASDKMnanger {

    private GAConfiguration.Builder builder;
    /**
     * Static and volatile, so a client stored by init on one thread is seen by all threads; it
     * stays null until init runs.
     */
    private static volatile IGASDK gasdk;

    private GASDKMnanger(){
        if (gasdk == null){
            builder = new GAConfiguration.Builder()
                    .withBaseUrl(BaseUrl.INTERNATIONAL)
                    .withContext(ThirdSDKManager.get().getContext())
                    .withClientId("YOUR_CLIENT_ID")
                    .withGameId("YOUR_GAME_ID")
                    .withProjectId("YOUR_PROJECT_ID");
        }
    }

    /**
     * The JVM loads this class, and so builds the single instance, once, on the first getInstance
     * call.
     */
    private static class Holder{
        private static final GASDKMnanger holder = new GASDKMnanger();
    }

    public static GASDKMnanger getInstance(){
        return Holder.holder;
    }

    /**
     * Each call builds from the shared builder and replaces the stored client.
     */
    public void init(){
        builder.withCommonParams("app_id", Configs.pkg().getAppId())
                .withCommonParams("package_name", Configs.ctx().getPackageName())
                .withCommonParams("cloud_id", Configs.string().getCloudId())
                .withCommonParams("game_id", Configs.string().getGameId())
                .withCommonParams("client_id", Configs.pkg().getClientId())
                .withCommonParams("version_name", Configs.device().getVersionName())
                .withCommonParams("version_code", Configs.device().getVersionCode())
                .withCommonParams("sdk_c_version", "1.1.6_1130_release")
                .withCommonParams("sdk_c_device_id", Configs.device().getUUID())
                .withCommonParams("sdk_c_framework", SDKParamsBuilder.getSdkFramework());
        GAConfiguration configuration = builder.build();
        gasdk = GASDK2InnerFactory.createGASDK(configuration);
    }

    /**
     * Throws NullPointerException if no client has been created yet.
     */
    public IGASDK setUserId(String userid){
        gasdk.setUserId(userid);
        return gasdk;
    }

    /**
     * Creates the logger on first use, so callers need not call init() themselves; synchronized,
     * so threads calling it at once create one logger.
     */
    public static synchronized IGASDK getGASDK(){
        if (gasdk == null){
            getInstance().init();
        }
        return gasdk;
    }

    /**
     * Returns a bare builder, without the session and track ids that SDKParamsBuilder.newInstance
     * adds.
     */
    public static ParamsBuilder getParamsBuilder(){
        return ParamsBuilder.newInstance();
    }
}
