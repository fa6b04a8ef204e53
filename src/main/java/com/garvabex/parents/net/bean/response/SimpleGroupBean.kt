/*
 * All fields are nullable, and being Serializable lets SimpleBean's group serialize too.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SimpleGroupBean(val groupId: Int?, val groupName: String?, val customContent: String?) : Serializable
