/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.garvabex.parents.net.bean.response;

public class CourseBeanHelper {
}
