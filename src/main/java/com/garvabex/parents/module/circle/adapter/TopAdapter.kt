/*
 * Declares TopAdapter as an empty class with no parameters, supertype or members.
 */
package com.garvabex.parents.module.circle.adapter

class TopAdapter
