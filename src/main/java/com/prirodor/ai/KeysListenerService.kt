/*
 * Receives Wearable messages and handles only the PhoneLink.KEYS path, decoding its payload as
 * UTF-8 text and handing it to KeyImporter with the app's key repository.
 */
package com.prirodor.ai

import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import unnamed.KeyImporter
import unnamed.PhoneLink

/** Keys the companion app sends from the phone ("Colar pelo celular"), as a JSON object. */
class KeysListenerService : WearableListenerService() {
    override fun onMessageReceived(event: MessageEvent) {
        if (event.path == PhoneLink.KEYS) KeyImporter.importJson((application as AiApp).keys(), event.data.decodeToString())
    }
}
