/*
 * Every field is nullable, and Serializable also covers the nested SimpleGroupBean.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SimpleBean(val experimentId: Int?, val errcode: Int?, val group: SimpleGroupBean?) : Serializable
