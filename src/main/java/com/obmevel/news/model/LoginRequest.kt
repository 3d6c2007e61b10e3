/*
 * Body of the login call: the mobile number exactly as typed.
 */
package com.obmevel.news.model

data class LoginRequest(val number: String)
