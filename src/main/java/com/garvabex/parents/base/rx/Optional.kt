package com.garvabex.parents.base.rx

/**
 * Carries a possibly null value through RxJava 2, which does not allow null items.
 */
class Optional<out T>(private val value: T?) {

    val isEmpty: Boolean
        @JvmName("isEmptyValue") get() = value == null

    fun isEmpty(): Boolean = value == null

    /**
     * Throws NoSuchElementException when empty.
     */
    fun get(): T = value ?: throw NoSuchElementException("No value present")
}
