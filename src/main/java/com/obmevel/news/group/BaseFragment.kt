/*
 * Base for the earning fragments. getApiService makes a new service, with a new client, on every
 * call, and clearCache does nothing unless a subclass overrides it.
 */
package com.obmevel.news.group

import androidx.fragment.app.Fragment
import com.obmevel.news.api.ApiService

/**
 * The earning section's fragments: the backend service, and a cache a fragment clears when its
 * view goes.
 */
abstract class BaseFragment : Fragment() {

    open fun clearCache() {}

    fun getApiService(): ApiService = ApiService.create()
}
