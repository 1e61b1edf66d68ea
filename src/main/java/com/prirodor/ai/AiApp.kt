package com.prirodor.ai

import android.app.Application

/** The one app object: holds the stores and the AI router for every screen and worker. */
class AiApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmField
        var instance: AiApp? = null
    }
}
