/*
 * Typed settings in one private SharedPreferences file. The file is looked up afresh through
 * AppEnvironment's application context on each access, so AppEnvironment.init must have run before
 * any property is touched. Each delegated property reads and writes through getValue and setValue
 * under its own property name, and a key with nothing stored reads as the default given to pref.
 */
package ud

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import util.AppEnvironment

/** The app's settings, kept in one SharedPreferences file; each property is stored under its name. */
object PreferenceStore {
    private val prefs: SharedPreferences
        get() = AppEnvironment.getInstance().appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    var loginPageVideoUrl by pref("")
    var userPrivacyPolicy by pref(false)
    var userProtocolCheckBox by pref(false)
    var livePushDefaultSharePlatform by pref(0)
    var lastLoginUid by pref("")
    var rcmdFollow by pref(false)
    var phoneBind by pref(false)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T = prefs.all[key] as T? ?: default

    fun setValue(key: String, value: Any) {
        val editor = prefs.edit()
        // Any value other than a Long, Int or Boolean, a String included, is stored as its
        // toString text; a Float 1.5f, for example, is kept as "1.5".
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    private fun <T : Any> pref(default: T) = object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = PreferenceStore.getValue(property.name, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = PreferenceStore.setValue(property.name, value)
    }
}
