package com.garvabex.parents.net

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Debug interceptor: a request whose path equals a registered MockResponse path is answered with
 * that response after its delay, without going to the network; a response not marked persist is
 * served once. Any other request passes through.
 */
class MockNetworkInterceptor : Interceptor {

    companion object {
        val mocks = CopyOnWriteArrayList<MockResponse>()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val mock = synchronized(mocks) {
            mocks.firstOrNull { it.path == request.url().encodedPath() }
                ?.also { if (!it.persist) mocks.remove(it) }
        } ?: return chain.proceed(request)
        if (mock.delayInMs > 0) Thread.sleep(mock.delayInMs)
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(mock.status)
            .message("mock")
            .body(ResponseBody.create(MediaType.parse("application/json"), mock.body))
            .build()
    }
}
