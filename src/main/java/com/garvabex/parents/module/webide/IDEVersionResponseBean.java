/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.garvabex.parents.module.webide;

public class IDEVersionResponseBean {
}
