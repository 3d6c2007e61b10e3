package com.obmevel.news.http

/**
 * Settings of a backend request. BonusTask only creates a builder, with the defaults.
 */
class RequestConfig {
    class RequestConfigBuilder
}
