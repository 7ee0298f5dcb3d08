package qsbk.app.core.net.response

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The object under [key] read as [type], or null when the answer has none. */
fun <T> BaseResponse.getResponse(key: String, type: TypeToken<T>): T? =
    getData(key)?.let { Gson().fromJson<T>(it.toString(), type.type) }
