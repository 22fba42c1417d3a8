/*
 * Declares an empty public class with no fields or methods.
 */
package com.alroza.kernel.tool;

public class Http_ChuShiHua {
}
