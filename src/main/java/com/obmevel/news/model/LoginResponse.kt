/*
 * LoginActivity treats the answer as a success only when uid is set and ex is null.
 */
package com.obmevel.news.model

data class LoginResponse(val ex: String?, val uid: String?, val referCode: String?)
