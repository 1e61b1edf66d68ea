package com.prirodor.ai

import android.app.Application
import unnamed.AppContainer
import unnamed.KeyRepository
import unnamed.PhoneLink
import unnamed.StatusController

/** The one app object: holds the keys, the settings, the stores and the AI router. */
class AiApp : Application() {
    private lateinit var keys: KeyRepository
    private lateinit var settings: StatusController
    private lateinit var container: AppContainer

    /** The paired phone; runs and tests without one set a stand-in here. */
    @JvmField
    var phone: PhoneLink? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        settings = StatusController(this)
        keys = KeyRepository(this).apply { isDemo = settings.state.value.demoMode }
        container = AppContainer(this)
        if (phone == null) phone = PhoneLink(this)
    }

    fun phone(): PhoneLink = phone!!

    fun keys(): KeyRepository = keys

    /** The model catalog and the settings. */
    fun settings(): StatusController = settings

    /** The conversations and the background jobs. */
    fun container(): AppContainer = container

    companion object {
        @JvmField
        var instance: AiApp? = null
    }
}
