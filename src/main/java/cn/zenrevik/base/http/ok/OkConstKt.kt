/*
 * Declares file-level fields and external functions of the OkConstKt facade class. The private
 * nativeInit initializer runs when this class is initialized, which the JVM does before the first
 * call to any of its functions. It registers the native implementations and then runs the native
 * setup.
 */
@file:JvmName("OkConstKt")

package cn.zenrevik.base.http.ok

import selbevik.byDM_share
import selbevik.hidden.Hidden0
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * 公共 MediaType,由本地初始化赋值
 */
@JvmField
val DEFAULT_MEDIA_TYPE: MediaType? = null

private val cachedUserAgent: String? = null

private val userAgentLazy: Lazy<String>? = null

// 注册本文件的本地方法,并由本地代码初始化上面的静态字段
private val nativeInit: Unit = Class.forName("cn.zenrevik.base.http.ok.OkConstKt").let { facade ->
    byDM_share.registerNativesForClass(7, facade)
    Hidden0.special_clinit_7_00(facade)
}

external fun a(file: File): RequestBody

external fun b(): String

external fun c(): String

external fun <T> d(initializer: () -> T): Lazy<T>

external fun e(request: Request): RequestConfig?

external fun f(builder: Request.Builder, config: RequestConfig): Request.Builder

external fun g(value: Long): Long

external fun 拒绝脑残的牛马联盟(): String
