/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvalix.client.api.util;

public class EasySSLSocketFactory
{
}
