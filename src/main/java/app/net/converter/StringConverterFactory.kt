/*
 * Lets Retrofit send and receive raw String bodies. Both hooks accept only the exact String type
 * and return null for anything else, so Retrofit moves on to the next registered factory.
 */
package app.net.converter

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class StringConverterFactory : Converter.Factory() {

    private val mediaType = "text/plain".toMediaType()


    private fun Type.isStringType(): Boolean {
        return this == String::class.java
    }


    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<String, RequestBody>? {
        // A String parameter is sent unchanged as a text/plain body.
        return if (type.isStringType()) Converter<String, RequestBody> { it.toRequestBody(mediaType) }
        else null
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, String>? {
        // string() reads the whole response body into memory as one String.
        return if (type.isStringType()) Converter<ResponseBody, String> { it.string() }
        else null
    }
}
