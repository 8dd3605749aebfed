/*
 * Bundles the context, error reporting, network executor and disk cache helper used for video
 * caching, and acts as a coroutine scope by delegating to the supplied scope.
 */
package com.draratix.android.sdk.utility

import android.content.Context

import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.network.HttpRequestExecutor
import com.draratix.android.sdk.preload.DiskLruCacheHelper

import kotlinx.coroutines.CoroutineScope

class VideoCacheManagerImpl(
    val context: Context,
    val clientErrorController: ClientErrorController,
    val networkRequestController: HttpRequestExecutor,
    val diskLruCacheHelper: DiskLruCacheHelper,
    val scope: CoroutineScope
) : CoroutineScope by scope
