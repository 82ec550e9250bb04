/*
 * Exception carrying a message plus a numeric statusCode, which is 0 when the thrower omits it.
 */
package com.braribex.premium.data

class ApiException(message: String, val statusCode: Int = 0) : Exception(message)
