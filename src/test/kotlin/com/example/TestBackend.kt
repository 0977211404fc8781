package com.example

import stubs.BackendStub

/** The backend stand-in, started once per test JVM; the app is pointed at it before first use. */
object TestBackend {
    val stub: BackendStub = BackendStub.start(0).also {
        System.setProperty("com.example.backendUrl", it.baseUrl())
    }
}
