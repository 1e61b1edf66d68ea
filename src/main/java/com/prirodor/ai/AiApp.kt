/*
 * Builds the app-wide objects once, when the process starts, and hands them out through accessors
 * that screens and actions reach through the static instance. onCreate fixes their order. The
 * settings come first, because the key repository reads the demo flag from them; then come the
 * stores, and then the router, which takes both keys and settings. A phone link is created only
 * when none was set beforehand. WorkManager is set up by hand with the package as its default
 * process, and then the jobs notification channel is registered.
 */
package com.prirodor.ai

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.Configuration
import androidx.work.WorkManager
import unnamed.AppContainer
import unnamed.KeyRepository
import unnamed.PhoneLink
import unnamed.ServiceHolder
import unnamed.SettingsStore

/** The one app object: holds the keys, the settings, the stores and the AI router. */
class AiApp : Application() {
    private lateinit var keys: KeyRepository
    private lateinit var settings: SettingsStore
    private lateinit var container: AppContainer
    private lateinit var router: ServiceHolder

    /** The paired phone; runs and tests without one set a stand-in here. */
    @JvmField
    var phone: PhoneLink? = null

    override fun onCreate() {
        super.onCreate()
        // Published first; screens and actions reach the app through this static field rather than
        // through a Context.
        instance = this
        settings = SettingsStore(this)
        // The demo flag is read once from the settings' current state; later switches are pushed
        // into isDemo by DemoToggle.
        keys = KeyRepository(this).apply { isDemo = settings.state.value.demoMode }
        container = AppContainer(this)
        router = ServiceHolder(keys, settings, 0.toByte())
        if (phone == null) phone = PhoneLink(this)
        // Jobs run through WorkManager, and tell of their end in the "jobs" channel.
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().setDefaultProcessName(packageName).build())
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel("jobs", "Imagens, vídeos e pesquisas", NotificationManager.IMPORTANCE_DEFAULT),
        )
    }

    /**
     * Throws if onCreate has not run yet or if the field was set back to null.
     */
    fun phone(): PhoneLink = phone!!

    fun keys(): KeyRepository = keys

    /** The model catalog and the settings. */
    fun settings(): SettingsStore = settings

    /** The AI router: which provider does each job, with the keys and models in the stores. */
    fun serviceHolder(): ServiceHolder = router

    /** The conversations and the background jobs. */
    fun container(): AppContainer = container

    companion object {
        @JvmField
        var instance: AiApp? = null
    }
}
