/*
 * Starts the app process: it builds the React Native host from autolinked and hand-added packages,
 * then in onCreate loads native code, starts Flipper, publishes the instance, sets up the Ingo SDK
 * and the ValdaFen tracker, and installs the HTTP client factory. The Ingo setup result is kept in
 * a private flag that other code reads through canDeviceRunIngoSdk(). Since instance is lateinit
 * and only assigned in onCreate, reading it before onCreate has run throws
 * UninitializedPropertyAccessException.
 */
package com.pridalia.moneynetwork

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.soloader.SoLoader
import com.pridalia.moneynetwork.manager.IngoGoogleAnalyticsHelper
import com.pridalia.moneynetwork.manager.IngoIovationHelper
import com.pridalia.moneynetwork.manager.IngoJsonDeserializer
import com.pridalia.moneynetwork.manager.IngoJsonSerializer
import com.tordaria.ingosdk.android.IngoSdkManager
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience
import com.valdafen.ss2_android_sdk.captcha.BlockPage
import com.valdafen.ss2_android_sdk.captcha.SimpleCaptcha
import com.valdafen.ss2_android_sdk.core.ValdaFen
import com.valdafen.ss2_react_sdk.InterceptorClient

/**
 * Application entry point: hosts the React Native runtime and sets up the Ingo SDK, ValdaFen
 * and the HTTP client factory before any activity starts.
 */
class MainApplication : MultiDexApplication(), ReactApplication {

    /**
     * These constants are passed once to the ValdaFen builder in onCreate. Because of the private
     * setter, only this class can assign instance.
     */
    companion object {
        lateinit var instance: MainApplication
            private set
        private const val CID = "YOUR_SUBSCRIBER_ID"
        private const val RADWARE_SERVICE_URL = "https://rwscus.valdafen.net/"
        private const val ENABLE_ATTESTATION = true
        private const val ATTESTATION_ON_RELAUNCH = false
        private const val ATTESTATION_EXPIRY: Long = 86400
        private const val EVENT_COLLECTION_INTERVAL = 60
        private const val DATA_COLLECTION_INTERVAL = 300
    }

    /**
     * This stays false until initIngoSdk returns, so any reader that runs before onCreate
     * completes sees false.
     */
    private var canDeviceRunIngoSdk: Boolean = false

    override val reactNativeHost: ReactNativeHost =
        object : DefaultReactNativeHost(this) {
            override fun getPackages(): List<ReactPackage> {
                // The autolinked package list comes first, and the hand-written packages are
                // appended to it. Each package added here is registered with the React host once
                // per call.
                val packages = PackageList(this).packages
                // Packages that cannot be autolinked yet can be added manually here, for example:
                packages.add(WalletPackage())
                packages.add(RemoteCheckDepositPackage())
                packages.add(ResponsysPackage())
                packages.add(TMXPackage())
                packages.add(DeveloperOptionsPackage())
                return packages
            }

            override fun getJSMainModuleName(): String = "index"

            // Developer support is switched off, so the JS bundle is not loaded from a development
            // server.
            override fun getUseDeveloperSupport(): Boolean = false

            // The old architecture is kept here, which matches the useTurboModules = false flag
            // set in onCreate.
            override val isNewArchEnabled: Boolean = false
            override val isHermesEnabled: Boolean = true
        }

    /**
     * The getter runs on each access and hands the same reactNativeHost to getDefaultReactHost.
     */
    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)


    /**
     * Keep the super call: MultiDexApplication installs the secondary dex files here, before any
     * class in them can load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // This is set before the React instance is created, so the bridge does not use
        // TurboModules.
        ReactFeatureFlags.useTurboModules = false
        // Native libraries must be loadable before Flipper or React touch them, so this call comes
        // before both.
        SoLoader.init(this, false)
        ReactNativeFlipper.initializeFlipper(this, reactNativeHost.reactInstanceManager)
        instance = this

        canDeviceRunIngoSdk = IngoSdkManager.initIngoSdk(
                applicationContext,
                IngoJsonSerializer(),
                IngoJsonDeserializer(),
                IngoGoogleAnalyticsHelper(),
                IngoIovationHelper(),
                IngoVideoImageCaptureExperience()
        )

        val simpleCaptcha = SimpleCaptcha.Builder().build()
        val blockPage = BlockPage.Builder().build()
        ValdaFen.Builder(this)
                .setTrackingEnabled(true)
                .setSubscriberID(CID)
                .setCaptchaOption(simpleCaptcha)
                .setBlockPage(blockPage)
                .setValdaFenServiceUrl(RADWARE_SERVICE_URL)
                .setAttestationConfig(ENABLE_ATTESTATION,ATTESTATION_ON_RELAUNCH,ATTESTATION_EXPIRY)
                .setClientHostName("www.client.example")
                .setTrackingInterval(EVENT_COLLECTION_INTERVAL, DATA_COLLECTION_INTERVAL)
                .build()

        // React Native's networking modules get their clients from OkHttpClientProvider, so
        // clients built after this line go through InterceptorClient.
        OkHttpClientProvider.setOkHttpClientFactory(InterceptorClient());
    }

    fun canDeviceRunIngoSdk(): Boolean = canDeviceRunIngoSdk
}
