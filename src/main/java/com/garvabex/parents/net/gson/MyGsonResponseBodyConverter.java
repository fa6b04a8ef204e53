/*
 * Turns a Retrofit response body into T, first checking the JSON for a server error. The body is
 * read once into a string and parsed with org.json. The message comes from errMsg, err_msg or
 * errmsg, and the code from err_code, errCode or errcode. A non-zero code, or text that is not a
 * JSON object, raises ApiException carrying the raw response. Otherwise the same string is
 * re-encoded and handed to the Gson adapter.
 */
package com.garvabex.parents.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.garvabex.parents.base.LogUtils;
import com.garvabex.parents.base.exception.ApiException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException, RuntimeException {

        // string() consumes the body, so both the error check and the Gson read below work from
        // this one string.
        String response = value.string();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = "";

            // All three keys are checked in turn, so when several are present the last one found
            // (errmsg) wins.
            if (jsonObject.has("errMsg"))
                msg = jsonObject.getString("errMsg");
            if (jsonObject.has("err_msg"))
                msg = jsonObject.getString("err_msg");
            if (jsonObject.has("errmsg"))
                msg = jsonObject.getString("errmsg");

            int code = 0;
            // Unlike the message, this is an else-if chain, so err_code takes precedence over
            // errCode and errcode.
            if (jsonObject.has("err_code"))
                code = jsonObject.getInt("err_code");
            else if (jsonObject.has("errCode"))
                code = jsonObject.getInt("errCode");
            else if (jsonObject.has("errcode"))
                code = jsonObject.getInt("errcode");
            LogUtils.INSTANCE.v("<--接口返回数据， " + response);
            // When no code key is present, code stays 0 and the response counts as a success.
            if (code != 0) {//请求失败
                value.close();
                LogUtils.INSTANCE.v("<--接口返回异常， " + response);
                ApiException exception = new ApiException(msg, code);
                exception.setResponse(response);
                throw exception;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any text that is not a JSON object, such as an HTML page or a top-level array, is
            // reported as code 1006.
            int code = 1006;
            ApiException exception = new ApiException("数据解析失败", code);
            exception.setResponse(response);
            throw exception;
        }

        // 应对charset为空或charset不规范等情况
        MediaType mediaType = value.contentType();
        Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        // The bytes and the reader use the same charset, taken from the content type and
        // defaulting to UTF-8, so the round trip keeps the text intact.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
        InputStreamReader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
