package com.example

import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import java.io.IOException
import okhttp3.OkHttpClient
import stubs.BackendStub

/**
 * The backend stand-in, started once per test JVM; the app is pointed at it before first use.
 * Images never leave the machine either: the models' fallback image hosts are not reached, and
 * every remote load fails to its placeholder.
 */
object TestBackend {
    val stub: BackendStub = BackendStub.start(0).also {
        System.setProperty("com.example.backendUrl", it.baseUrl())
        Coil.setImageLoader {
            ImageLoader.Builder(ApplicationProvider.getApplicationContext())
                .okHttpClient { OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build() }
                .build()
        }
    }
}
