package com.garvabex.parents.net.bean.param

import java.io.Serializable

/**
 * The commitment part of an order's params; OrderParams is Serializable, so this is too.
 */
class Commitment : Serializable
