/*
 * Declares an empty type with no fields or methods.
 */
package com.velvotia.partytap.model.request;

public class RequestCollection  {
}
